/*
 * Builds one database at version 14 directly and another from the first version's tables upgraded
 * to 14, then compares the two. Each table's column names and their order must be the same in
 * both. A row is then inserted into the upgraded DenyUser table and read back to show the table
 * works.
 */
package io.bluemoon.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The local database that blocked users, notes and pushed alarms rest on.
@RunWith(RobolectricTestRunner.class)
public class DBHelperEachFandomTest {

	private static String columns(SQLiteDatabase db, String table) {
		StringBuilder sb = new StringBuilder();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			sb.append(c.getString(1)).append(',');
		c.close();
		return sb.toString();
	}

	@Test
	public void upgradeFromFirstVersionEndsOnTheSameSchemaAsANewDatabase() {
		// getWritableDatabase creates the file and runs the helper's create path for version 14.
		SQLiteDatabase fresh = new DBHelper_EachFandom(RuntimeEnvironment.getApplication(), "fresh.db", null, 14).getWritableDatabase();

		// An in-memory database stands for the device's first-version file.
		SQLiteDatabase old = SQLiteDatabase.create(null);
		// This helper is never opened; it is only used to run onUpgrade on the in-memory database.
		DBHelper_EachFandom helper = new DBHelper_EachFandom(RuntimeEnvironment.getApplication(), "old.db", null, 14);
		old.execSQL("CREATE TABLE `IDOL_Album` (`artistID` int,`albumID` int primary key,`albumType` text,`imageLink` text,`albumName` text,`albumArtist` text,`albumReleaseDate` text,`albumTitleSong` text);");
		old.execSQL("CREATE TABLE IDOL_Artist (twitterLink TEXT,nameForSearch TEXT,artistID int,artistPersonalID int PRIMARY KEY,artistInfoURL text,name text,imageLink text,activityInfo text,groupName text,birthDay text,bodyInfo text,debutInfo text);");
		old.execSQL("CREATE TABLE IDOL_FavorityYoutube (published TEXT,playTime TEXT,titleName TEXT,youtubeLink text PRIMARY KEY);");
		old.execSQL("CREATE TABLE IDOL_Info (category text primary key,lastUpdateDay text);");
		old.execSQL("CREATE TABLE IDOL_Schedule (artistID int,scheduleDay date primary key,content TEXT);");
		old.execSQL("CREATE TABLE IDOL_Song (youtubeType TEXT,albumID int,songID int primary key,songName text,singerName text,gasa text,youtubeLink text);");
		// Runs every step from version 1 to 14 in one call, as an app skipping all the versions
		// between would.
		helper.onUpgrade(old, 1, 14);

		// Each table's name is passed as the assertion message, so a failure names the table whose
		// columns differ.
		for (String table : new String[] { "DenyUser", "Note", "PushedAlarm", "FandomList", "VoiceCollection", "Artist" })
			assertEquals(table, columns(fresh, table), columns(old, table));

		ContentValues v = new ContentValues();
		v.put("userIndex", 7);
		v.put("name", "blocked");
		old.insert("DenyUser", null, v);
		Cursor c = old.rawQuery("SELECT name FROM DenyUser WHERE userIndex=7", null);
		c.moveToFirst();
		assertEquals("blocked", c.getString(0));
		c.close();
	}
}
