/*
 * Stores and reads the app's local data: one lazily created instance works on the SQLite database
 * from the base class's getDb() and on the "UserInfo" shared preferences. Writers turn DTO fields
 * into ContentValues rows, and readers walk cursors back into DTOs, so each writer's column names
 * must match the reader's select list. Many writes use SQLite replace, or an insert that falls
 * back to an update when it throws, so repeating a call overwrites rather than adds. Bulk loads
 * run inside one transaction. Queries about the logged-in user check MainUserCtrl first and give
 * empty results when nobody is logged on, and list queries page with LIMIT offset, count.
 */
package io.bluemoon.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.lockscreen.factory.LockThemeHelper;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.AlbumSongDTO;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistImageCategorizeDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.DenyUserDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockMessageDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.Report_v2_DTO;
import io.bluemoon.db.dto.ScheduleAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ReflectionUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Singleton data-access object; every method reaches storage through getDb() or the context field
 * inherited from DBHandlerBase, and none of them keeps state of its own between calls.
 */
public class DBHandler extends DBHandlerBase {

	/**
	 * The one shared instance; stays null until the first getInstance call creates it.
	 */
	private static DBHandler _instance = null;

	/**
	 * Private so the only way to get an instance is getInstance.
	 */
	private DBHandler() {

	}

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops a second thread that also saw null from creating another instance after the
	 * first one released the lock.
	 */
	public static DBHandler getInstance() {
		if (_instance == null)
			synchronized (DBHandler.class) {
				if (_instance == null)
					_instance = new DBHandler();
			}

		return _instance;
	}

	// -----------------------메세지 푸시 허용 설정-----------------------//
	public boolean updateBoardMessageAlarmDenyStatus(long messageIndex,int status) {
		// Returns true whenever update() does not throw, even if no row has this messageIndex and
		// nothing changed; false comes only from an exception, which is printed and swallowed.
		boolean flag = false;
		ContentValues argsUpdate = new ContentValues();

		try {
			argsUpdate.put("flag" , status);
			getDb().update("BoardMessageAlarmDeny", argsUpdate, "messageIndex = " + messageIndex, null);
			flag = true;
		} catch (Throwable e) {
			System.out.println("업데이트 실패  : " + e);
		}

		return flag;
	}
	
	/**
	 * Insert-or-update: insertOrThrow raises on any failure to insert, and the catch then updates
	 * the existing row instead, so the returned flag is true when either path went through without
	 * throwing.
	 */
	public boolean insertBoardMessageAlarmDenyStatus(long messageIndex,int status) {

		boolean flag = false;
		ContentValues args = new ContentValues();
		try {
			
			args.put("flag", status);
			args.put("messageIndex", messageIndex);

			getDb().insertOrThrow("BoardMessageAlarmDeny", null, args);
			flag = true;
		} catch (Throwable e) {
			flag =  updateBoardMessageAlarmDenyStatus(messageIndex, status);
		}

		return flag;
	}
	
	/**
	 * Defaults to 1 when no row exists for messageIndex, so a message never stored reads the same
	 * as one stored with flag 1; only the first matching row is read.
	 */
	public int getBoardMessageAlarmDenyStatus(long messageIndex) {

		String sql = "SELECT flag FROM BoardMessageAlarmDeny WHERE messageIndex = " + messageIndex;

		Cursor  c = getDb().rawQuery(sql, null);
		int mStatus = 1;

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					mStatus = c.getInt(0); 
				}
			} finally {
				c.close();
			}
		}
		
		return mStatus;
	}
	// -----------------------메세지 푸시 허용 설정-----------------------//
	
	public boolean isDenyUser(int partnerID)
	{
		// Existence check: LIMIT 1 stops at the first match, and moveToFirst reports whether any
		// row came back; partnerID is bound as a string selection argument.
		String sql = "SELECT userIndex FROM DenyUser WHERE userIndex = ? LIMIT 1";

		Cursor c = getDb().rawQuery(sql, new String[]{"" + partnerID});

		boolean b = false;

		if(c != null)
		{
			try
			{
				b = c.moveToFirst();
			}
			finally 
			{
				c.close();
			}
		}

		return b;
	}
	
	public UserInfoDTO getUser()
	{
		// Rebuilds the user from the "UserInfo" preferences, one key per USER_INFO_FILED constant
		// named after that constant, choosing the getter from the constant's declared type;
		// constants of any other type are skipped.
		SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

		UserInfoDTO user = new UserInfoDTO();

		for(USER_INFO_FILED filed: USER_INFO_FILED.values()) 
		{
			if(String.class.equals(filed.getType()))
			{
				String value = prefs.getString(filed.name(), null);

				// Missing or empty strings are skipped, so the DTO keeps whatever value its own
				// field starts with instead of receiving an empty string.
				if(StringUtil.isEmpty(value))
					continue;

				ReflectionUtil.setValue(user, filed.name(), value);
			}
			else if(Integer.class.equals(filed.getType()))
			{
				// Missing int and boolean keys are not skipped: they arrive as 0 and false, so an
				// absent key cannot be told apart from a stored zero or false.
				int value = prefs.getInt(filed.name(), 0);
				ReflectionUtil.setValue(user, filed.name(), value);
			}
			else if(Boolean.class.equals(filed.getType()))
			{
				boolean value = prefs.getBoolean(filed.name(), false);
				ReflectionUtil.setValue(user, filed.name(), value);
			}
		}

		return user;
	}

	public void deleteUser() 
	{
		// Removes only the keys named by USER_INFO_FILED, leaving any other keys in the same file;
		// commit() writes synchronously before returning.
		SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		for(USER_INFO_FILED filed: USER_INFO_FILED.values())
		{
			ReflectionUtil.removeSharedPreferences(editor, filed.getType(), filed.name());
		}

		editor.commit();
	}

	public void insertUser(UserInfoDTO userInfo) 
	{
		// Copies each USER_INFO_FILED field of userInfo into preferences by reflection under the
		// constant's name, which is the key getUser reads; all puts share one editor and land
		// together on commit.
		SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		for(USER_INFO_FILED filed: USER_INFO_FILED.values())
		{
			Object o = ReflectionUtil.getValue(userInfo, filed.name());
			ReflectionUtil.putSharedPreferences(editor, filed.name(), o);
		}

		editor.commit();
	}
	
	public void updateUser(USER_INFO_FILED filed, Object value) 
	{
		// getUser reads each key with the getter for the constant's declared type, so value has to
		// be of that type to be read back.
		SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		ReflectionUtil.putSharedPreferences(editor, filed.name(), value);
		editor.commit();
	}

	/**
	 * 좋아요 구독리스트
	 * Addicted
	 */

	/** 좋아요 구독 아티스트 리스트 삭제 */
	public void clearAddictedList() {
		// A null where clause deletes every row in the table.
		getDb().delete("Addicted", null, null);
	}
	public void removeAddicted(String artistID) {
		// Removes every row for this artist; the ID is bound as a selection argument.
		getDb().delete("Addicted", "artistID = ?", new String[] { artistID });
	}
	public void insertAddicted(AddictedDTO addictedDTO) {
		// isMan is stored as 1 or 0; userName and imgUrl are not set here even though
		// getAddictedList selects them.
		ContentValues args = new ContentValues();

		args.put("artistID", addictedDTO.artistID);
		args.put("artistName", addictedDTO.artistName);
		args.put("isMan", addictedDTO.isMan ? 1 : 0);
		args.put("registerTime", addictedDTO.registerTime);
		args.put("state", addictedDTO.state);

		// insert() reports failure by returning -1 rather than throwing, and that result is
		// ignored here.
		getDb().insert("Addicted", null, args);
	}
	
	public ArrayList<AddictedDTO> getAddictedList() {

		// Columns are read by position, so the getX indexes below must follow this select order;
		// userName (2) and imgUrl (3) are selected but never read.
		String sql = "SELECT artistID, artistName, userName, imgUrl, isMan, registerTime, state FROM Addicted";
		Cursor c = getDb().rawQuery(sql, null);

		ArrayList<AddictedDTO> arrayList = new ArrayList<AddictedDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {

						String artistID = c.getString(0);
						String artistName = c.getString(1);
						// True only for a stored 1, the reverse of insertAddicted's mapping.
						boolean isMan = c.getInt(4) == 1;
						String registerTime = c.getString(5);
						int state = c.getInt(6);

						AddictedDTO addictedDTO = new AddictedDTO();

						addictedDTO.artistID = artistID;
						addictedDTO.artistName = artistName;
						addictedDTO.isMan = isMan;
						addictedDTO.registerTime = registerTime;
						addictedDTO.state = state;

						arrayList.add(addictedDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	
	/** 알람 히스토리 PushedAlarm
	 * 
	 */
	
	/** Push알람을 DB에 저장 */
	public void insertPushedAlarm(PushedAlarmDTO dto) {
		
		// category is saved by enum name so readers can turn it back with valueOf; dto.category
		// must not be null or name() throws.
		ContentValues args = new ContentValues();
		
		args.put("category", dto.category.name());
		args.put("registerTime", dto.registerTime);
		args.put("userImgUrl", dto.userImgUrl);
		args.put("userName", dto.userName);
		args.put("message", dto.message);
		args.put("targetIndex", dto.targetIndex);
		args.put("artistID", dto.artistID);
		args.put("artistName", dto.artistName);
		args.put("isRead", dto.isRead ? 1 : 0);
		
		getDb().insert("PushedAlarm", null, args);
	}
	
	/** 해당 카테고리, 해당 Index의 Alarm이 존재하는가.
	 *  category가 null이면 true를 반환한다.
	 */
	public boolean isExistPushedAlarm(PushedAlarmDTO.PushedAlarmCategory category, long targetIndex) {
		
		if(category == null) return true;
		
		// Matches on both category and targetIndex, so the same targetIndex under two categories
		// counts as two separate alarms.
		String sql = "SELECT targetIndex FROM PushedAlarm WHERE category = ? AND targetIndex = ? LIMIT 1";
		
		Cursor c = getDb().rawQuery(sql, new String[]{category.name(), targetIndex + ""} );
		
		boolean b = false;
		
		if(c != null) {
			try {
				b = c.moveToFirst();
			} finally {
				c.close();
			}			
		}
		return b;
		
	}
	
	/** 모두 읽음 처리 */
	public void updatePushedAlarmToReadAll() {
		
		// Null where clause: marks every stored alarm read in one statement.
		ContentValues args = new ContentValues();
		args.put("isRead", 1);
		getDb().update("PushedAlarm", args, null, null);
	}
	
	/** Flag 변경 */
	public boolean updatePushedAlarmFlag(boolean flag, long messageIndex,
			PushedAlarmDTO.PushedAlarmCategory category) {

		// Sets isRead on every row with this category and targetIndex; category must not be null,
		// because name() is called on it.
		ContentValues args = new ContentValues();

		args.put("isRead", flag ? 1 : 0);

        // update() returns the number of changed rows, so 0 maps to false and any positive count
        // to true.
        return getDb().update("PushedAlarm", args,"category = ? and targetIndex = ?",
                new String[] { category.name(),messageIndex + "" }) <= 0 ? false : true;
	}
	
	
	/** 해당 Push 알람 삭제 */
	public void deletePushedAlarm(PushedAlarmDTO dto) {
		
		// A null dto is ignored; otherwise every row sharing its category and targetIndex is
		// removed, not just one.
		if(dto != null) {
			
			getDb().delete("PushedAlarm", "category = ? AND targetIndex = ?", 
					new String[] { dto.category.name(), dto.targetIndex + ""} );
		}
		
	}
	
	/** 모든 Push 알람 삭제 */
	public void deleteAllPushedAlarm() {
		
		// An empty where string, like null, deletes all rows.
		getDb().delete("PushedAlarm", "", null);
	}	
	
	/** 읽지 않은 Push Alarm 개수 구하기 */
	public int getPushedAlarmUnReadCount() {
		
		// Counts raw rows, not the grouped targetIndex/category pairs the list queries show, so
		// repeated pushes about one item each add to the count.
		String sql = "select count(*) from PushedAlarm where isRead = 0";
		Cursor c = getDb().rawQuery(sql, null);
		
		int result = 0;		
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {

					result = c.getInt(0);
				
				}
			} finally {
				c.close();
			}
			
		}		
		
		return result;		
	}	
	
	/**
	 * 읽지 않은 카테고리 별 개수
	 * 
	 * */
	public int getUnreadPushedAlarmCount(long targetIndex, String category) {

		// Counts unread rows for one target; category has to be the enum name that
		// insertPushedAlarm stored.
		String qry = "SELECT COUNT(*) FROM PushedAlarm WHERE targetIndex = ? AND category = ? AND isRead = ?";
		String[] selectionArgs = new String[]{ targetIndex + "", category, 0 +""};

		int result = 0;
		Cursor c = getDb().rawQuery(qry, selectionArgs);
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					
					result = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}

		return result;
	}
	

	/** Push알람 조회 */
	// 한 번에 20개씩 제한 두는 것을 원칙으로 한다.
	public ArrayList<Object> getPushedAlarmList(int startPos) {

		// Groups rows by targetIndex and category so repeated pushes about the same item show
		// once; the other selected columns come from a row SQLite picks within each group.
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT targetIndex, userImgUrl, userName, message, category, registerTime, isRead, artistID, artistName")
			.append(" FROM PushedAlarm GROUP BY targetIndex, category ORDER BY registerTime DESC")
			.append(" LIMIT ?, ?");

		String sql = sb.toString();

		// Page of 20 starting at offset startPos; for example startPos 40 returns rows 41 to 60 of
		// the grouped, newest-first list.
		String[] args = new String[] { String.valueOf(startPos), String.valueOf(20) };

		Cursor c = getDb().rawQuery(sql, args);
		ArrayList<Object> arrayList = new ArrayList<Object>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						
						int targetIndex     = c.getInt(0);
						String userImgUrl   = c.getString(1);
						String userName     = c.getString(2);
						String message      = c.getString(3);
						String category     = c.getString(4);
						String registerTime = c.getString(5);
						boolean isRead      = c.getInt(6) == 1;
						String artistID     = c.getString(7);
						String artistName   = c.getString(8);

						PushedAlarmDTO dto = new PushedAlarmDTO();
						
						dto.targetIndex   = targetIndex;
						dto.userImgUrl    = userImgUrl;
						dto.userName      = userName;
						dto.message       = message;
						// valueOf throws IllegalArgumentException if the stored name matches no
						// constant of the enum.
						dto.category      = PushedAlarmDTO.PushedAlarmCategory.valueOf(category);
						dto.registerTime  = registerTime;
						dto.isRead        = isRead;
						dto.artistID      = artistID;
						dto.artistName    = artistName;

						arrayList.add(dto);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	

	public void setAlbumList(ArrayList<AlbumDTO> albumDTOs) {

		// All replaces share one transaction: setTransactionSuccessful is reached only after the
		// whole loop, and endTransaction in finally commits or, if the loop threw, rolls the batch
		// back.
		getDb().beginTransaction();
		try {		
			for (AlbumDTO albumDTO : albumDTOs) {
				
				replaceAlbum(albumDTO);
			}
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
	}
	
	/**
	 * Same transaction pattern as setAlbumList, writing each artist through replaceArtist.
	 */
	public void setArtistList(ArrayList<ArtistDTO> albumDTOs) {

		getDb().beginTransaction();
		try {		
			for (ArtistDTO artistDTO : albumDTOs) {
				
				replaceArtist(artistDTO);
			}
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
	}
	
	/**
	 * Same transaction pattern, writing each song through replaceAlbumSong, which needs a non-null
	 * youtubeType.
	 */
	public void setAlbumSongList(ArrayList<AlbumSongDTO> albumDTOs) {

		
		getDb().beginTransaction();
		try {		
			for (AlbumSongDTO iDolSongDTO : albumDTOs) {
				
				replaceAlbumSong(iDolSongDTO);			
			}
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
	}
	/**
	 * Same transaction pattern, writing each fandom through replaceFandom.
	 */
	public void setFandomList(ArrayList<FandomInfoDTO> fandomInfoDTOs) {

		
		getDb().beginTransaction();
		try {		
			for (FandomInfoDTO fandomInfoDTO : fandomInfoDTOs) {
				
				replaceFandom(fandomInfoDTO);			
			}		
			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}
	}
	
	
	/**
	 * Stamps today's date under category in Info; replace() removes a row that conflicts with this
	 * one before inserting, and getLastUpdate(category) reads the date back.
	 */
	public void insertUpdateDay(String category) {
		ContentValues args = new ContentValues();
		args.put("lastUpdateDay", DateUtil.getToday());
		args.put("category", category);
		getDb().replace("Info", null, args);
	}


	/**
	 * Blocks a user: ID 0 and the logged-in user's own index are ignored, and replace() lets
	 * blocking the same user again refresh the name and regDate.
	 */
	public void insertDenyUser(int denyUserID, String name)
	{
		if(denyUserID == 0)
			return;

		else if(MainUserCtrl.getInstance().userInfo != null 
				&& denyUserID == MainUserCtrl.getInstance().userInfo.userIndex)
		return;

		ContentValues args = new ContentValues();

		// regDate is the key getDenyUserList sorts by, newest first; if DateUtil returns null the
		// column is left out of the row.
		String regDate = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");

		args.put("userIndex", denyUserID);
		args.put("name", name);

		if(regDate != null)
			args.put("regDate", regDate);

		getDb().replace("DenyUser", null, args);
	}
	
	/**
	 * Same as the String overload, with the Info key built by categoryToString.
	 */
	public void insertUpdateDay(CategoryDTO categoryDTO) 
	{
		ContentValues args = new ContentValues();
		String category = categoryToString(categoryDTO);
		args.put("lastUpdateDay", DateUtil.getToday());
		args.put("category", category);
		getDb().replace("Info", null, args);
	}
	
	/**
	 * Reuses the lastUpdateDay column for a flag: ContentValues binds the boolean as 1 or 0, and
	 * getLastUpdateForBoolean reads it back as an int above 0.
	 */
	public void insertUpdateDayForBoolean(boolean b, String category) {
		ContentValues args = new ContentValues();
		args.put("lastUpdateDay", b);
		args.put("category", category);
		getDb().replace("Info", null, args);
	}
	
	/**
	 * Deletes every fandom row.
	 */
	public void deleteFandomList() {
		getDb().delete("FandomList", null, null);
	}
	
	public void deleteDenyUser(int userIndex)
	{
		// Unblocks a user; isDenyUser returns false for that ID afterwards.
		getDb().delete("DenyUser", "userIndex = ?", new String[] { userIndex + "" });
	}
	
	public void deleteYoutubeFavority(YoutubeVideoDTO youtubeVideoDTO) 
	{
		// Deletes by youtubeLink, so every saved entry with that link is removed.
		getDb().delete("FavorityYoutube", "youtubeLink = ? ", new String[] { youtubeVideoDTO.youtubeLink });
	}
	
	
	
	public void deleteNoteList(int partnerID)
	{
		// Clears the whole conversation with partnerID: notes it sent, notes it received, then its
		// NoteDeny setting.
		getDb().delete("Note", "senderDBID = ?", new String[] { partnerID + "" });
		getDb().delete("Note", "receiverDBID = ?", new String[] { partnerID + "" });
		getDb().delete("NoteDeny", "partnerID = ?", new String[] { partnerID + "" });
	}
	
	public void deleteNote(long noteID) {
		// Deletes one note by ID; the conversation's other notes stay.
		getDb().delete("Note", "noteID = ?", new String[] { noteID + "" });
	}
	public ArrayList<DenyUserDTO> getDenyUserList() {

		// Blocked users, most recently blocked first.
		String sql = "select userIndex, name from DenyUser order by regDate desc";

		Cursor c = getDb().rawQuery(sql, null);

		ArrayList<DenyUserDTO> arrayList = new ArrayList<DenyUserDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {

						int userIndex = c.getInt(0);
					
						String name = c.getString(1);

						DenyUserDTO denyUserDTO = new DenyUserDTO();

						denyUserDTO.userIndex = userIndex;
						denyUserDTO.name = name;
						arrayList.add(denyUserDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}

	/**
	 * Same rule as the board-message status: no NoteDeny row for the partner reads as flag 1.
	 */
	public int getNoteDenyStatus(int partnerID)
	{
		String sql = "SELECT flag FROM NoteDeny WHERE partnerID = " + partnerID;

		Cursor  c = getDb().rawQuery(sql, null);
		int mStatus = 1;

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					mStatus = c.getInt(0); 
				}
			} finally {
				c.close();
			}
		}

		return mStatus;
	}

	/**
	 * Returns true unless update throws, even when no row matched; insertNoteDenyStatus uses it as
	 * its fallback.
	 */
	public boolean updateNoteDenyStatus(int partnerID, int status) {
		boolean flag = false;
		ContentValues argsUpdate = new ContentValues();

		try {
			argsUpdate.put("flag" , status);
			getDb().update("NoteDeny", argsUpdate, "partnerID = " + partnerID, null);
			flag = true;
		} catch (Throwable e) {
			System.out.println("업데이트 실패  : " + e);
		}

		return flag;
	}
	
	// 아직 전송되지 않은 임시 쪽지(noteID >= 2147482647)를 오류 상태(-1)로 표시한다.
	public boolean updateNoteError() {
		boolean flag = false;
		ContentValues argsUpdate = new ContentValues();

		try {
			argsUpdate.put("status" , -1);
			// status != -1 leaves rows already in error untouched; notes below the temporary
			// threshold keep their status.
			getDb().update("Note", argsUpdate, "status != -1 AND noteID >= 2147482647", null);
			flag = true;
		} catch (Throwable e) {
			System.out.println("업데이트 실패  : " + e);
		}

		return flag;
	}
	
	/**
	 * Same insert-then-update pattern as insertBoardMessageAlarmDenyStatus, keyed by partnerID.
	 */
	public boolean insertNoteDenyStatus(int partnerID, int status) {

		boolean flag = false;
		ContentValues args = new ContentValues();
		try {
			
			args.put("flag", status);
			args.put("partnerID", partnerID);

			getDb().insertOrThrow("NoteDeny", null, args);
			flag = true;
		} catch (Throwable e) {
			flag =  updateNoteDenyStatus(partnerID, status);
		}

		return flag;
	}

	/** Note */
	public void insertNote(NoteDTO noteDTO) {
		// replace() deletes a conflicting row before inserting, so a note stored again replaces
		// the earlier copy instead of raising an error.
		ContentValues args = new ContentValues();

		args.put("noteID", noteDTO.noteID);
		args.put("artistID", noteDTO.artistID);
		args.put("senderDBID", noteDTO.senderDBID);
		args.put("receiverDBID", noteDTO.receiverDBID);
		args.put("senderName", noteDTO.senderName);
		args.put("receiverName", noteDTO.receiverName);
		args.put("senderImgUrl", noteDTO.senderImgUrl);
		args.put("receiverImgUrl", noteDTO.receiverImgUrl);
		args.put("content", noteDTO.content);
		args.put("sendTime", noteDTO.sendTime);
		args.put("status", noteDTO.status);

		getDb().replace("Note", null, args);
	}
	
	/**
	 * Rewrites the row found by paramNoteID, noteID column included, so a note saved under a
	 * temporary ID can take its new ID; for example paramNoteID 2147482647 with noteDTO.noteID
	 * 5012 renumbers that row to 5012. Does nothing when nobody is logged on.
	 */
	public void updateNote(NoteDTO noteDTO, long paramNoteID) {
		
		if(!MainUserCtrl.getInstance().isLogon())
			return;
		
		ContentValues args = new ContentValues();
		
		args.put("noteID", noteDTO.noteID);
		args.put("artistID", noteDTO.artistID);
		args.put("senderDBID", noteDTO.senderDBID);
		args.put("receiverDBID", noteDTO.receiverDBID);
		args.put("senderName", noteDTO.senderName);
		args.put("receiverName", noteDTO.receiverName);
		args.put("senderImgUrl", noteDTO.senderImgUrl);
		args.put("receiverImgUrl", noteDTO.receiverImgUrl);
		args.put("content", noteDTO.content);
		args.put("sendTime", noteDTO.sendTime);
		args.put("status", noteDTO.status);
		
		getDb().update("Note", args, "noteID = ?", new String[] { paramNoteID + "" });
	}
	
	// 임시 쪽지 ID는 2147482647부터 시작하며, 이미 있으면 최대값 + 1을 사용한다.
	public long getTemporaryNoteID() {

		String sql = "SELECT MAX(noteID) FROM Note";

		Cursor c = getDb().rawQuery(sql, null);
		long maxNoteID = 0;

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					maxNoteID = c.getLong(0);
				}
			} finally {
				c.close();
			}
		}

		// For example a MAX of 2147482650 gives 2147482651, while a MAX of 900, or an empty table
		// where MAX is NULL and reads as 0, gives 2147482647.
		return (maxNoteID >= 2147482647L) ? ++maxNoteID : 2147482647L; 
	}
	
	// status 4: 읽음
	public boolean updateNoteRead(int partnerID) {
		
		boolean flag = false;
		
		if (MainUserCtrl.getInstance().isLogon() == true) {
			ContentValues args = new ContentValues();

			args.put("status", 4);
			
			flag = getDb().update("Note", args, "receiverDBID = ? AND senderDBID = ? AND status != ?", new String[] { MainUserCtrl.getInstance().userInfo.userIndex + "", partnerID + "", "4" }) <= 0 ? false : true;
		}
		
		return flag;
	}
	
	public void updateAllNoteRead() {
		
		if (MainUserCtrl.getInstance().isLogon() == true) {
			ContentValues args = new ContentValues();

			args.put("status", 4);
			
			getDb().update(
					"Note", 
					args, 
					"(receiverDBID = ? OR senderDBID = ?) AND status != ?", 
					new String[] { MainUserCtrl.getInstance().userInfo.userIndex + "", MainUserCtrl.getInstance().userInfo.userIndex + "" , "4" });
		}
	}
	
	// 읽지 않은 Note 개수 구함. (오류 상태 -1 포함)
	public int getUnreadNoteCount() {

		// The OR sits outside the parentheses, so every note in error state -1 is counted whoever
		// sent or received it; returns 0 when logged out.
		String sql = "SELECT COUNT(*) FROM Note WHERE (status != ? AND senderDBID != ? AND receiverDBID = ?) OR status = ?";
		int count = 0;
		
		if(MainUserCtrl.getInstance().isLogon() == true) {
			Cursor c = getDb().rawQuery(sql, new String[] { "4", MainUserCtrl.getInstance().userInfo.userIndex + "", MainUserCtrl.getInstance().userInfo.userIndex + "", "-1" });

			if (c != null) {
				try {
					if (c.moveToFirst())
						count = c.getInt(0);
				} finally {
					c.close();
				}
			}
		}

		return count;		
	}
	
	/**
	 * Same count for one sender; the status = -1 term is not limited by sender, so error notes
	 * from every conversation are included too.
	 */
	public int getUnreadNoteCount(int senderDBID) {

		String sql = "SELECT COUNT(*) FROM Note WHERE (status != ? AND senderDBID = ? AND receiverDBID = ?) OR status = ?";
		int count = 0;
		
		if(MainUserCtrl.getInstance().isLogon() == true) {
			Cursor c = getDb().rawQuery(sql, new String[] { "4", senderDBID + "", MainUserCtrl.getInstance().userInfo.userIndex + "", "-1" });

			if (c != null) {
				try {
					if (c.moveToFirst())
						count = c.getInt(0);
				} finally {
					c.close();
				}
			}
		}

		return count;		
	}	
	
	/**
	 * Conversation list: every row involves me, so senderDBID + receiverDBID equals my index plus
	 * the partner's, for example 10 + 25 = 35 for partner 25 in either direction, giving one group
	 * per partner; which note each group keeps is left to SQLite.
	 */
	public ArrayList<Object> getNoteList(int startPos) {
		
		if (!MainUserCtrl.getInstance().isLogon()) {
			return new ArrayList<Object>();
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT * FROM (")
			.append("SELECT * FROM Note WHERE senderDBID = ? OR receiverDBID = ? ORDER BY noteID ASC) AS T")
			.append(" GROUP BY (senderDBID + receiverDBID) ORDER BY noteID DESC LIMIT ?, ?");

		String sql = sb.toString();

		String[] args = new String[] { MainUserCtrl.getInstance().userInfo.userIndex + "", MainUserCtrl.getInstance().userInfo.userIndex + "", startPos + "", "20" };

		Cursor c = getDb().rawQuery(sql, args);
		ArrayList<Object> arrayList = new ArrayList<Object>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {

						// Columns are read by position from SELECT *, so these indexes follow the
						// Note table's column order; toNoteDTO reads by name instead.
						int noteID = c.getInt(0);
						String artistID = c.getString(1);
						int senderDBID = c.getInt(2);
						int receiverDBID = c.getInt(3);
						String senderName = c.getString(4);
						String receiverName = c.getString(5);
						String senderImgUrl = c.getString(6);
						String receiverImgUrl = c.getString(7);
						String content = c.getString(8);
						String sendTime = c.getString(9);
						int status = c.getInt(10);

						NoteDTO dto = new NoteDTO();

						dto.noteID = noteID;
						dto.artistID = artistID;
						dto.senderDBID = senderDBID;
						dto.receiverDBID = receiverDBID;
						dto.senderName = senderName;
						dto.receiverName = receiverName;
						dto.senderImgUrl = senderImgUrl;
						dto.receiverImgUrl = receiverImgUrl;
						dto.content = content;
						dto.sendTime = sendTime;
						dto.status = status;

						arrayList.add(dto);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}

	// 최신 쪽지부터 startPos 위치에서 20개를 가져온 뒤, 오래된 순으로 뒤집어 반환한다.
	public ArrayList<NoteDTO> getNoteList(int partnerDBID_Param, int startPos) {
		
		if (!MainUserCtrl.getInstance().isLogon()) {
			return new ArrayList<NoteDTO>();
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT * FROM Note")
			.append(" WHERE ((senderDBID = ? AND receiverDBID = ?) OR (senderDBID = ? AND receiverDBID = ?))")
			.append(" ORDER BY noteID DESC LIMIT ?, ?");

		String sql = sb.toString();

		// Binds me and the partner in both orders, so notes in either direction match; the page is
		// 20 notes from offset startPos.
		String[] args = new String[] { 
				MainUserCtrl.getInstance().userInfo.userIndex + "",
				partnerDBID_Param + "",
				partnerDBID_Param + "", 
				MainUserCtrl.getInstance().userInfo.userIndex + "", 
				startPos + "",
				"20" 
		};

		Cursor c = getDb().rawQuery(sql, args);
		ArrayList<NoteDTO> arrayList = new ArrayList<NoteDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {

						int noteID = c.getInt(0);
						String artistID = c.getString(1);
						int senderDBID = c.getInt(2);
						int receiverDBID = c.getInt(3);
						String senderName = c.getString(4);
						String receiverName = c.getString(5);
						String senderImgUrl = c.getString(6);
						String receiverImgUrl = c.getString(7);
						String content = c.getString(8);
						String sendTime = c.getString(9);
						int status = c.getInt(10);

						NoteDTO dto = new NoteDTO();

						dto.noteID = noteID;
						dto.artistID = artistID;
						dto.senderDBID = senderDBID;
						dto.receiverDBID = receiverDBID;
						dto.senderName = senderName;
						dto.receiverName = receiverName;
						dto.senderImgUrl = senderImgUrl;
						dto.receiverImgUrl = receiverImgUrl;
						dto.content = content;
						dto.sendTime = sendTime;
						dto.status = status;

						arrayList.add(dto);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
	
		// For example noteIDs 50 down to 31 fetched newest first come back as 31 up to 50.
		Collections.reverse(arrayList);

		return arrayList;
	}
	
	/**
	 * Returns null for a null fandomID or when no FandomList row has that artistID; with several
	 * rows the first one wins.
	 */
	public String getSearchKeyword(String fandomID) 
	{
		String searchKeyword = null;
		if(fandomID != null)
		{
			String sql = "SELECT searchKeyword FROM FandomList WHERE artistID = ?";

			Cursor c = getDb().rawQuery(sql, new String[] { fandomID });			

			if (c != null) {
				try {
					if (c.moveToFirst()) {

						searchKeyword = c.getString(0);
					} 
				} finally {
					c.close();
				}
			}
		}

		return searchKeyword;
	}
	/**
	 * Filters by device language and isMan and sorts by the column named after the sortBy
	 * constant, ascending only for name and descending for every other key, so each SortBy name
	 * must be a FandomList column.
	 */
	public ArrayList<FandomInfoDTO> getFandomList(int isMan, Values.SortBy sortBy) 
	{
		String sortDirect;
		switch(sortBy)
		{
		case name:
			sortDirect = "asc"; break;

		default:
			sortDirect = "desc"; break;
		}

		StringBuilder sb = new StringBuilder();
		// The language code is written into the SQL text, isMan is bound, and strftime cuts
		// registrationDate down to yyyy-MM-dd.
		sb
		.append("SELECT artistID, name, imageLink, storeLink, debutInfo, teamInfo, isMan, isGroup, ")
		.append("strftime('%Y-%m-%d', registrationDate) as registrationDate, popularityRating, introduceApp, ")
		.append("dailyVisit, dailyMessage, dailyShare, dailyLike, weeklyVisit, weeklyMessage, weeklyShare, weeklyLike, searchKeyword ")
		.append("FROM FandomList WHERE languageCode = '").append(LocaleUtil.getLanguageCode(context).name()).append('\'')
		.append("AND isMan = ? ")
		.append(" ORDER BY ").append(sortBy.name()).append(" ").append(sortDirect);

		String sql = sb.toString();

		Cursor c = getDb().rawQuery(sql, new String[] {isMan + ""});

		ArrayList<FandomInfoDTO> arrayList = new ArrayList<FandomInfoDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						// parseFandomInfo reads by position, so it relies on the select list
						// above.
						FandomInfoDTO fandomInfoDTO = parseFandomInfo(c);
						arrayList.add(fandomInfoDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	/**
	 * Reads columns by position with a running index, so it only fits cursors whose select list
	 * follows getFandomList's order; storeLink arrives as the text replaceFandom wrote.
	 */
	private FandomInfoDTO parseFandomInfo(Cursor c) 
	{
		FandomInfoDTO fandomInfoDTO = new FandomInfoDTO();
		int index = 0;		

		fandomInfoDTO.artistID         = c.getString(index++); //0
		fandomInfoDTO.name             = c.getString(index++); //1
		fandomInfoDTO.imageLink        = c.getString(index++); //2
		fandomInfoDTO.storeLink        = StoreLink.FromJsonString(c.getString(index++)); //3
		fandomInfoDTO.debutInfo        = c.getString(index++); //4
		fandomInfoDTO.teamInfo         = c.getString(index++); //5
		// Any positive stored value counts as true.
		fandomInfoDTO.isMan            = c.getInt(index++) > 0; //6
		fandomInfoDTO.isGroup          = c.getInt(index++) > 0; //7
		fandomInfoDTO.registrationDate = c.getString(index++); //8
		fandomInfoDTO.popularityRating = c.getInt(index++); //9
		fandomInfoDTO.introduceApp     = c.getString(index++); //10
		fandomInfoDTO.daily[0]         = c.getInt(index++); //11
		fandomInfoDTO.daily[1]         = c.getInt(index++); //12
		fandomInfoDTO.daily[2]         = c.getInt(index++); //13
		fandomInfoDTO.daily[3]         = c.getInt(index++); //14
		fandomInfoDTO.weekly[0]        = c.getInt(index++); //15
		fandomInfoDTO.weekly[1]        = c.getInt(index++); //16
		fandomInfoDTO.weekly[2]        = c.getInt(index++); //17
		fandomInfoDTO.weekly[3]        = c.getInt(index++); //18
		fandomInfoDTO.searchKeyword    = c.getString(index++); //19

		return fandomInfoDTO;
	}
	
	public ArrayList<AlbumDTO> getAlbumList(String artistID) {

		// Rows come grouped by albumType, newest release first inside each type.
		String sql = "select imageLink, albumType, albumName, albumArtist, albumTitleSong, albumReleaseDate, albumID from Album where artistID = ? order by albumType, albumReleaseDate desc";

		Cursor c = getDb().rawQuery(sql, new String[] { artistID });

		ArrayList<AlbumDTO> arrayList = new ArrayList<AlbumDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {


						AlbumDTO albumDTO = new AlbumDTO();

						albumDTO.imageLink = c.getString(0);
						albumDTO.albumType = c.getString(1);
						albumDTO.albumName = c.getString(2);
						albumDTO.albumArtist = c.getString(3);
						albumDTO.albumTitleSong = c.getString(4);
						albumDTO.albumReleaseDate = c.getString(5);
						albumDTO.albumID = c.getString(6);

						arrayList.add(albumDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	/*
	 * voicecollection
	 * 
	 */
	
	public boolean insertVoiceCollection(VoiceCollectionDTO dto) {

		// Rejects a null dto or empty artistID before touching the database; any insert failure is
		// printed and reported as false instead of reaching the caller.
		boolean flag = false;

		if (dto == null 
				|| dto.artistID == null || dto.artistID.equals("")) {
			return flag;
		}
		
		try {

			ContentValues args = new ContentValues();

			args.put("voiceCollectionID",  dto.voiceCollectionID);
			args.put("artistID",           dto.artistID);
			args.put("content",            dto.content);
			args.put("audioLink",          dto.audioLink);
			args.put("artistName",         dto.artistName);
			args.put("imageLink",          dto.imageLink);
			args.put("userName",           dto.userName);
			args.put("tagPresetID",        dto.tagPresetID);
		

			getDb().insertOrThrow("VoiceCollection", null, args);
			flag = true;
		} catch (Throwable e) {
			System.out.println("insertVoiceCollection error = " + e);
		}

		return flag;
	}
		
	/**
	 * Checks artistID like the insert but deletes by voiceCollectionID alone; returns true
	 * whenever delete does not throw, even if nothing matched.
	 */
	public boolean deleteVoiceCollection(VoiceCollectionDTO dto) {
		boolean flag = false;
		
		if (dto == null 
				|| dto.artistID == null || dto.artistID.equals("")) {
			return flag;
		}
		
		try {
			getDb().delete(
					"VoiceCollection", 
					"voiceCollectionID = ?", 
					new String[] { Integer.toString(dto.voiceCollectionID)});
			flag = true;
		} catch (Throwable e) {
			System.out.println("deleteVoiceCollection error = " + e);
		}

		return flag;
	}

	public ArrayList<VoiceCollectionDTO> getVoiceCollectionMyArchive() {

		// Reads every stored clip; the getX indexes below follow this select order.
		String qry = "SELECT voiceCollectionID, artistID, content, audioLink, imageLink, artistName, userName, tagPresetID FROM VoiceCollection";

		Cursor c = getDb().rawQuery(qry, null);

		ArrayList<VoiceCollectionDTO> arrayList = new ArrayList<VoiceCollectionDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						VoiceCollectionDTO dto = new VoiceCollectionDTO();

						dto.voiceCollectionID     = c.getInt(0);
						dto.artistID              = c.getString(1);
						dto.content               = c.getString(2);
						dto.audioLink             = c.getString(3);
						dto.imageLink             = c.getString(4);
						dto.artistName            = c.getString(5);
						dto.userName              = c.getString(6);
						dto.tagPresetID           = c.getInt(7);

						arrayList.add(dto);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	public String getFandomName(String artistID) {
		artistID = StringUtil.isEmpty(artistID) ? "0" : artistID; // 비어 있으면 "0"으로 조회
		
		// Returns null when no fandom row has this ID.
		String sql = "SELECT name FROM FandomList WHERE artistID = ? ";

		Cursor c = getDb().rawQuery(sql, new String[] { artistID });
		String result = null;
		
		if (c != null) {
			try {
				
				if (c.moveToFirst()) {
					result = c.getString(0);
				} 
			} finally {
				c.close();
			}
		}

		return result;
	}
	
	
	
	public ArrayList<ArtistDTO> getArtistList(String artistID) {

		// Members of one artist ID in the current language; nameForSearch maps back to keyword_ko,
		// mirroring replaceArtist.
		String sql = "select name, nameForSearch, artistID, imageLink, artistPersonalID, activityInfo, groupName, birthDay, bodyInfo, debutInfo, tagPresetID  from Artist where artistID = ? AND languageCode = ?";

		Cursor c = getDb().rawQuery(sql, new String[] { artistID, LocaleUtil.getLanguageCode(context).name() });

		ArrayList<ArtistDTO> arrayList = new ArrayList<ArtistDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {


						ArtistDTO artistDTO = new ArtistDTO();

						artistDTO.name = c.getString(0);
						artistDTO.keyword_ko = c.getString(1);
						artistDTO.artistID = c.getString(2);
						artistDTO.imageLink = c.getString(3);
						artistDTO.artistPersonalID = c.getString(4);
						artistDTO.activityInfo = c.getString(5);
						artistDTO.groupName = c.getString(6);
						artistDTO.birthDay = c.getString(7);
						artistDTO.bodyInfo = c.getString(8);
						artistDTO.debutInfo = c.getString(9);
						artistDTO.tagPresetID = c.getInt(10);

						arrayList.add(artistDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	// ----------------------- star-time alarms -----------------------

	/** the artists (fandoms) with at least one star-time alarm on */
	public ArrayList<Integer> getRegisteredAlarmArtistID() {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		// DISTINCT lists each artist once even when several members have alarms; a new cursor sits
		// before its first row, so the while loop on moveToNext visits every row.
		Cursor c = getDb().rawQuery("SELECT DISTINCT artistID FROM StarTimeAlarm WHERE isAlarmAM = 1 OR isAlarmPM = 1", null);
		if (c != null) {
			try {
				while (c.moveToNext())
					arr.add(c.getInt(0));
			} finally {
				c.close();
			}
		}
		return arr;
	}

	/** keeps which of a member's star times (AM, PM) ring */
	public void replaceStarTimeAlarm(StarTimeDTO dto) {
		// Flags are stored as 1 or 0, which setStarTimeAlarmSetting and getRegisteredAlarmArtistID
		// compare against.
		ContentValues args = new ContentValues();
		args.put("artistPersonalID", dto.artistPersonalID);
		args.put("artistID", dto.artistID);
		args.put("tagPresetID", dto.tagPresetID);
		args.put("isAlarmAM", dto.isAlarmAM ? 1 : 0);
		args.put("isAlarmPM", dto.isAlarmPM ? 1 : 0);
		getDb().replace("StarTimeAlarm", null, args);
	}

	/** sets isAlarmAM / isAlarmPM of the artist's members' star times from the kept alarms */
	public void setStarTimeAlarmSetting(int artistID, ArrayList<StarTimeDTO> arrStarTime) {
		// For each stored row the whole list is scanned and flags are copied onto every dto with
		// the same artistPersonalID; dtos with no stored row keep the flags they already had.
		Cursor c = getDb().rawQuery("SELECT artistPersonalID, isAlarmAM, isAlarmPM FROM StarTimeAlarm WHERE artistID = " + artistID, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					for (StarTimeDTO dto : arrStarTime) {
						if (dto.artistPersonalID == c.getInt(0)) {
							dto.isAlarmAM = c.getInt(1) == 1;
							dto.isAlarmPM = c.getInt(2) == 1;
						}
					}
				}
			} finally {
				c.close();
			}
		}
	}

	public ArrayList<AlbumSongDTO> getAlbumSongList(String albumID) {

		String sql = "select albumID, songID, songName, singerName, gasa, youtubeLink, youtubeType from Song where albumID = ? ";

		Cursor c = getDb().rawQuery(sql, new String[] { albumID });

		ArrayList<AlbumSongDTO> arrayList = new ArrayList<AlbumSongDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {


						AlbumSongDTO albumSongDTO = new AlbumSongDTO();

						albumSongDTO.albumID = c.getString(0);
						albumSongDTO.songID = c.getString(1);
						albumSongDTO.songName = c.getString(2);
						albumSongDTO.singerName = c.getString(3);
						albumSongDTO.gasa = c.getString(4);
						albumSongDTO.youtubeLink = c.getString(5);
						String youtubeType = c.getString(6);
						// A null type leaves the DTO's own default; a stored name that is not an
						// enum constant makes valueOf throw.
						if(youtubeType != null)
							albumSongDTO.youtubeType = AlbumSongDTO.YoutubeType.valueOf(c.getString(6));						
				
						arrayList.add(albumSongDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}

	/**
	 * Counts albums of each type in Values.ALBUM_TYPE order and keeps only the non-zero counts,
	 * for example 3, 0, 5 become [3, 5], so the result is shorter than ALBUM_TYPE when a type has
	 * no albums.
	 */
	public Integer[] getSectionPositionList(String artistID) {

		ArrayList<Integer> arrInt = new ArrayList<Integer>();

		int temp = 0;

		Integer[] result;

		for(int i = 0; i < Values.ALBUM_TYPE.length; i ++)
		{
			temp = getSectionPosition(Values.ALBUM_TYPE[i], artistID);

			if(temp != 0)
				arrInt.add(temp);
		}
		result = new Integer[arrInt.size()];
		result = arrInt.toArray(result);

		return result;

	}

	/**
	 * Returns 0 when the artist has no album of that type.
	 */
	public int getSectionPosition(String albumType, String artistID) 
	{

		String sql = "select count(albumType) from Album  where albumType = ? and artistID = ?";

		Cursor c = getDb().rawQuery(sql, new String[] { albumType, artistID });

		int result = 0;

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					result = c.getInt(0);
				}
			} finally {
				c.close();
			}

		}

		return result;
	}
	

	/**
	 * replace() writes the album fresh, so a later copy overwrites the conflicting stored row.
	 */
	public void replaceAlbum(AlbumDTO albumDTO) {
		ContentValues args = new ContentValues();

		args.put("artistID", albumDTO.artistID);
		args.put("albumID", albumDTO.albumID);
		args.put("albumType", albumDTO.albumType);
		args.put("albumTitleSong", albumDTO.albumTitleSong);

		args.put("imageLink", albumDTO.imageLink);
		args.put("albumName", albumDTO.albumName);
		args.put("albumArtist", albumDTO.albumArtist);
		args.put("albumReleaseDate", albumDTO.albumReleaseDate);

		getDb().replace("Album", null, args);
	}
	

	/**
	 * keyword_ko goes into nameForSearch, and languageCode is the column getArtistList filters on.
	 */
	private void replaceArtist(ArtistDTO artistDTO) {
		ContentValues args = new ContentValues();

		args.put("artistID", artistDTO.artistID);
		args.put("artistPersonalID", artistDTO.artistPersonalID); 

		args.put("name", artistDTO.name);
		args.put("nameForSearch", artistDTO.keyword_ko);		 
		args.put("tagPresetID", artistDTO.tagPresetID);

		args.put("imageLink", artistDTO.imageLink);
		args.put("activityInfo", artistDTO.activityInfo);
		args.put("groupName", artistDTO.groupName);
		args.put("birthDay", artistDTO.birthDay);

		args.put("bodyInfo", artistDTO.bodyInfo);
		args.put("debutInfo", artistDTO.debutInfo);

		args.put("languageCode", artistDTO.languageCode);
		getDb().replace("Artist", null, args);
	}
	
	public void replaceAlbumSong(AlbumSongDTO iDolSongDTO) {
		ContentValues args = new ContentValues();

		args.put("songID",   iDolSongDTO.songID);
		args.put("albumID",  iDolSongDTO.albumID); 


		args.put("songName",    iDolSongDTO.songName);
		args.put("singerName",  iDolSongDTO.singerName);		 
		args.put("gasa",        iDolSongDTO.gasa);
		args.put("youtubeLink", iDolSongDTO.youtubeLink);
		// youtubeType must not be null here; its enum name is what getAlbumSongList passes to
		// valueOf.
		args.put("youtubeType", iDolSongDTO.youtubeType.name());

		getDb().replace("Song", null, args);

	}
	
	/**
	 * Saves a favourite video; deleteYoutubeFavority removes it by the same youtubeLink.
	 */
	public void replaceFavorityYoutube(YoutubeVideoDTO youtubeVideoDTO) 
	{

		ContentValues args = new ContentValues();

		args.put("titleName",   youtubeVideoDTO.titleName);
		args.put("playTime",   youtubeVideoDTO.playTime); 


		args.put("youtubeLink",    youtubeVideoDTO.youtubeLink);
		args.put("published",  youtubeVideoDTO.published);		

		getDb().replace("FavorityYoutube", null, args);

	}
	
	private void replaceFandom(FandomInfoDTO fandomInfoDTO)
	{

		ContentValues args = new ContentValues();

		args.put("artistID",         fandomInfoDTO.artistID); //0
		args.put("debutInfo",        fandomInfoDTO.debutInfo); //1
		args.put("imageLink",        fandomInfoDTO.imageLink); //2
		// A missing storeLink is stored as the text "null", not SQL NULL, so the column always
		// holds a string.
		if(fandomInfoDTO.storeLink != null)
			args.put("storeLink", fandomInfoDTO.storeLink.toJsonString()); //3
		else args.put("storeLink", "null");
		args.put("name",             fandomInfoDTO.name); //4
		args.put("registrationDate", fandomInfoDTO.registrationDate); //5
		args.put("teamInfo",         fandomInfoDTO.teamInfo); //6
		args.put("popularityRating", fandomInfoDTO.popularityRating); //7
		args.put("introduceApp",     fandomInfoDTO.introduceApp); //8		
		// ContentValues binds booleans as 1 or 0, which parseFandomInfo reads back with > 0.
		args.put("isMan",            fandomInfoDTO.isMan); //9
		args.put("isGroup",          fandomInfoDTO.isGroup); //10
		args.put("searchKeyword",    fandomInfoDTO.searchKeyword); //11
		args.put("languageCode",     fandomInfoDTO.languageCode); //12
		// daily and weekly each need at least four elements, in the same order parseFandomInfo
		// fills them.
		args.put("dailyVisit",       fandomInfoDTO.daily[0]); //13
		args.put("dailyMessage",     fandomInfoDTO.daily[1]); //14
		args.put("dailyShare",       fandomInfoDTO.daily[2]); //15
		args.put("dailyLike",        fandomInfoDTO.daily[3]); //16
		args.put("weeklyVisit",      fandomInfoDTO.weekly[0]); //17
		args.put("weeklyMessage",    fandomInfoDTO.weekly[1]); //18
		args.put("weeklyShare",      fandomInfoDTO.weekly[2]); //19
		args.put("weeklyLike",       fandomInfoDTO.weekly[3]); //20

		getDb().replace("FandomList", null, args);			

	}

	public String getLastUpdate(String name) {

		String sql = "select lastUpdateDay from Info where category = ?";

		Cursor cursor = getDb().rawQuery(sql, new String[]{name});

		// Fixed fallback returned when Info has no row for this key.
		String lastUpdate = "1981-03-25";

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				lastUpdate = cursor.getString(0);
			}

			cursor.close();
		}

		return lastUpdate;
	}
	
	/**
	 * Reads the flag insertUpdateDayForBoolean stored; true only for a value above 0, and any
	 * exception while reading is swallowed and gives false.
	 */
	public boolean getLastUpdateForBoolean(String name) {

		String sql = "select lastUpdateDay from Info where category = ?";

		Cursor cursor = getDb().rawQuery(sql, new String[]{name});

		int lastUpdate = 0;

		try
		{
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					lastUpdate = cursor.getInt(0);
				}

				cursor.close();
			}
		}catch(Exception e)
		{

		}

		return lastUpdate > 0;
	}
	
	
	/**
	 * Same lookup as the String overload, keyed by categoryToString.
	 */
	public String getLastUpdate(CategoryDTO categoryDTO) {

		String sql = "select lastUpdateDay from Info where category = ?";

		String category = categoryToString(categoryDTO);

		Cursor cursor = getDb().rawQuery(sql, new String[]{category});

		String lastUpdate = "1981-03-25";

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				lastUpdate = cursor.getString(0);
			}

			cursor.close();
		}

		return lastUpdate;
	}
	
	/**
	 * For example categoryID 7 with a type named X gives "7_X"; both insertUpdateDay and
	 * getLastUpdate build keys here, so they match.
	 */
	private String categoryToString(CategoryDTO categoryDTO) 
	{
		return categoryDTO.categoryID + "_" + categoryDTO.categoryType.name();
	}

	/**
	 * Returns the new alarmIndex via getInsertRowID, which reports the most recent insert on the
	 * connection, so it has to follow the insert immediately.
	 */
	public int insertScheduleAlarm(ScheduleAlarmDTO scheduleAlarmDTO) 
	{
		ContentValues args = new ContentValues();

		args.put("scheduleRevisionIndex", scheduleAlarmDTO.scheduleRevisionIndex);
		args.put("schedulePageIndex", scheduleAlarmDTO.schedulePageIndex);
		args.put("time", scheduleAlarmDTO.time);

		getDb().insert("ScheduleAlarm", null, args);			

		return getInsertRowID("ScheduleAlarm");
	}
	
	public void updateScheduleAlarm(ScheduleAlarmDTO scheduleAlarmDTO) 
	{
		ContentValues args = new ContentValues();
	
		args.put("time", scheduleAlarmDTO.time);

		// Only time changes; the alarm keeps its schedule page and revision.
		getDb().update("ScheduleAlarm", args, "alarmIndex = ?", new String[] { scheduleAlarmDTO.alarmIndex + "" });
	}

	/**
	 * last_insert_rowid() belongs to the connection, not the table; FROM tableName LIMIT 1 yields
	 * a row only when the table has rows, so an empty table gives 0.
	 */
	public int getInsertRowID(String tableName)
	{
		String sql = "SELECT last_insert_rowid() FROM " + tableName + " limit 1";

		Cursor c = getDb().rawQuery(sql, null);

		int id = 0;

		if (c != null) {

			try {
				if (c.moveToFirst()) {

					id = c.getInt(0);
				}
			} finally {
				c.close();
			}

		}

		return id;
	}

	public void deleteScheduleAlarm(ScheduleAlarmDTO scheduleAlarmDTO) 
	{
		// Deletes by alarmIndex alone.
		getDb().delete("ScheduleAlarm", "alarmIndex = ?", new String[] { scheduleAlarmDTO.alarmIndex + "" });
	}

	public ArrayList<ScheduleAlarmDTO> getScheduleAlarmList(ScheduleDTO scheduleDTO)
	{
		// Alarms of one schedule page and revision, earliest time first.
		String sql = "select alarmIndex, time from ScheduleAlarm where schedulePageIndex = ? and scheduleRevisionIndex = ? order by time ";

		Cursor c = getDb().rawQuery(sql, new String[] { scheduleDTO.pageIndex + "", scheduleDTO.revisionIndex + "" });

		ArrayList<ScheduleAlarmDTO> arrayList = new ArrayList<ScheduleAlarmDTO>();

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {

						int alarmIndex = c.getInt(0);
						int time = c.getInt(1);
						
						
						ScheduleAlarmDTO scheduleAlarmDTO = new ScheduleAlarmDTO(); 
						scheduleAlarmDTO.alarmIndex = alarmIndex;
						scheduleAlarmDTO.time = time;
											
						arrayList.add(scheduleAlarmDTO);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	public void deleteLockScreenImage(LockScreenImgDTO lockScreenImgDTO)
	{

		// The category is matched against the type's numeric value, the same value
		// insertLockScreenImage stored.
		getDb().delete("LockScreenImage", "filename = ? and category = ?", new String[] { lockScreenImgDTO.getFilename(), lockScreenImgDTO.getLsImgType().value  + "" });
	}
	public void insertLockScreenImage(LockScreenImgDTO lockScreenImgDTO) 
	{
		ContentValues args = new ContentValues();

		args.put("filename", lockScreenImgDTO.getFilename());
		args.put("category", lockScreenImgDTO.getLsImgType().value);
		// New images start enabled (flag 1), so they appear in the display list at once.
		args.put("flag", 1);

		getDb().insert("LockScreenImage", null, args);			

	}
	
	public void updateLockScreenImageFlag(LockScreenImgDTO lockScreenImgDTO, boolean flag) 
	{
		ContentValues args = new ContentValues();
		
		// Stored as 1 or 0; only images with 1 reach the display list.
		args.put("flag", flag == true ? 1 : 0);

		getDb().update("LockScreenImage", 
				args, 
				"filename = ? and category = ?", 
				new String[] { lockScreenImgDTO.getFilename(), lockScreenImgDTO.getLsImgType().value + "" });

	}
    /**
     *
     * @param isFactory 보여지기 위한 조회인경우에는 false, 관리화면을 위한 조회시에는 true -> flag색션이 필요한지 안한지 유무를 알수 있다.
     */
	public void getLockScreenImageList(boolean isFactory, LockScreenImgDTO.LsImgType lsImgType, ArrayList<LockScreenImgDTO> arrLsImg, ArrayList<Boolean> arrSelectFlag) {
		
		// The management form (isFactory true) returns every image of the type in table order with
		// its flag; the display form keeps only enabled ones and shuffles them.
		String sql = "select category, filename, flag from LockScreenImage where category = " + lsImgType.value;
        if(!isFactory)
		    sql +=" and flag = 1 ORDER BY RANDOM() ";


		Cursor c = getDb().rawQuery(sql, null);		
		

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					do {
						int category = c.getInt(0);
						String filename = c.getString(1);
						boolean flag = c.getInt(2) == 1;

                        LockScreenImgDTO lockScreenImgDTO = new LockScreenImgDTO();

                        // The stored value is used as an index into values(), so it only maps back
                        // while each type's value equals its ordinal position.
                        lockScreenImgDTO.setLsImgType(LockScreenImgDTO.LsImgType.values()[category]);
                        lockScreenImgDTO.setFilename(filename);

                        // Either list may be null; when both are given they stay index-aligned,
                        // one entry per row.
                        if(arrLsImg != null)
						    arrLsImg.add(lockScreenImgDTO);
                        if(arrSelectFlag != null)
						    arrSelectFlag.add(flag);

					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		
	}

	public void getLockScreenImageList(LockScreenImgDTO.LsImgType lsImgType, ArrayList<LockScreenImgDTO> arr) {
		// Display form: enabled images only, random order, no flags.
		getLockScreenImageList(false, lsImgType, arr, null);
	}

	public LsStarCommentDTO getLsStarComment(Context context, LsStarCommentDTO paramDTO, boolean isOnlyTargetName) 
	{
		// Picks one random comment whose start..end window contains paramDTO.start, in the
		// language of the passed context, with lastUse older than paramDTO.lastUse; returns null
		// if none fits.
		StringBuilder sb = new StringBuilder();
		
		sb.append("select scIndex, comment from LsStarComment where start <=")
		    .append(paramDTO.start)
		    .append(" and languageCode = ?")
			.append(" and end >= ")
		    .append(paramDTO.start)
			.append(" and dayOfWeek & ")
			.append(paramDTO.dayOfWeek);
		
		// A zero target adds no target filter, so every target passes.
		if(paramDTO.target != 0)
		     sb.append(" and target & ").append(paramDTO.target);
		
		if(isOnlyTargetName)
			sb.append(" and comment like '%|%s%' escape '|'");
		
		sb.append(" and lastUse < ")
		    .append(paramDTO.lastUse)
		     .append(" ORDER BY RANDOM() ")
			 .append(" limit 1");
		
		String singleton = sb.toString();

		Cursor c = getDb().rawQuery(singleton, new String[] { LocaleUtil.getLanguageCode(context).name() });		
		
		LsStarCommentDTO resultDTO = null;
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					resultDTO = new LsStarCommentDTO();
					
					int scIndex = c.getInt(0);
					String comment = c.getString(1);
					
					resultDTO.scIndex = scIndex;
					resultDTO.comment = comment;

				}
			} finally {
				c.close();
			}		
			
		}			

		return resultDTO;
	}
	
	public void setLsStarCommentList(ArrayList<LsStarCommentDTO> dtos)
	{
		getDb().beginTransaction();
		try {
			// One ContentValues is reused, but every pass puts all seven keys, so nothing carries
			// over from the previous DTO; lastUse starts at 0, so new comments pass any positive
			// lastUse cutoff.
			ContentValues args = new ContentValues();

			for(LsStarCommentDTO dto: dtos) 
			{
				args.put("comment", dto.comment);
				args.put("dayOfWeek", dto.dayOfWeek);
				args.put("end", dto.end);
				args.put("start", dto.start);
				args.put("target", dto.target);
				args.put("lastUse", 0);
				args.put("languageCode", dto.languageCode);

				getDb().insert("LsStarComment", null, args);	
			}

			getDb().setTransactionSuccessful();
		} finally {
			getDb().endTransaction();
		}

	}
	
	public void updateLsStarCommentUseTime(int scIndex) 
	{
		ContentValues args = new ContentValues();
		// Stamps epoch milliseconds, so a caller passing now minus one hour as lastUse skips
		// comments shown within that hour.
		args.put("lastUse", System.currentTimeMillis());
		getDb().update("LsStarComment", args, "scIndex = " + scIndex, null);
	}

	// -----------------------lock themes-----------------------//
	/** the lock-screen pictures of a kind as theme images; isSelect is their flag */
	public void getLockScreenImageListForImageStyle(LockScreenImgDTO.LsImgType lsImgType, ArrayList<LockThemeDTO.ImageStyle> arr) {
		// Uses the management query so disabled images are included too, pairing each filename
		// with its flag by index.
		ArrayList<LockScreenImgDTO> arrLsImg = new ArrayList<LockScreenImgDTO>();
		ArrayList<Boolean> arrFlag = new ArrayList<Boolean>();
		getLockScreenImageList(true, lsImgType, arrLsImg, arrFlag);
		for (int i = 0; i < arrLsImg.size(); i++) {
			arr.add(new LockThemeDTO.ImageStyle(arrLsImg.get(i).getFilename(), arrFlag.get(i)));
		}
	}

	public int countLockTheme() {
		// Total number of stored themes.
		Cursor c = getDb().rawQuery("SELECT count(*) FROM LockTheme", null);
		int count = 0;
		if (c != null) {
			try {
				if (c.moveToFirst())
					count = c.getInt(0);
			} finally {
				c.close();
			}
		}
		return count;
	}

	/**
	 * Builds each theme with LockThemeHelper from the SELECT * cursor; the lock-theme getters
	 * below go through it.
	 */
	private ArrayList<LockThemeDTO> queryLockThemes(String sql) {
		ArrayList<LockThemeDTO> arr = new ArrayList<LockThemeDTO>();
		Cursor c = getDb().rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						arr.add(LockThemeHelper.getInstance().createLockThemeDTOByCursor(c, true));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return arr;
	}

	public ArrayList<LockThemeDTO> getAllLockThemes() {
		// Ordered by dbIndex then lockID, the list position.
		return queryLockThemes("SELECT * FROM LockTheme ORDER BY dbIndex, lockID");
	}

	/** a page (from 1) of the lock themes; null when the page is empty */
	public ArrayList<LockThemeDTO> getLockThemes(int pageIndex, int displayCount) {
		// Page 0 or below counts as page 1; for example page 3 with 10 per page gives OFFSET 20.
		ArrayList<LockThemeDTO> arr = queryLockThemes("SELECT * FROM LockTheme ORDER BY dbIndex, lockID LIMIT " + displayCount
				+ " OFFSET " + (Math.max(pageIndex, 1) - 1) * displayCount);
		return arr.size() > 0 ? arr : null;
	}

	public LockThemeDTO getLockTheme(int lockID) {
		// Returns null when no theme has this lockID.
		ArrayList<LockThemeDTO> arr = queryLockThemes("SELECT * FROM LockTheme WHERE lockID = " + lockID);
		return arr.size() > 0 ? arr.get(0) : null;
	}

	/** a new theme: a new lockID, put at the end of the list */
	public void insertLockTheme(LockThemeDTO dto) {
		insertLockTheme(dto, false);
	}

	/** setLockID: keep the theme's lockID and dbIndex, otherwise a new lockID at the end of the list */
	public void insertLockTheme(LockThemeDTO dto, boolean setLockID) {
		// With setLockID false, the insert's row id becomes dto.lockID; a -1 from a failed insert
		// leaves the dto's ID unchanged.
		ContentValues args = LockThemeHelper.getInstance().createLockThemeContentValues(dto, setLockID);
		long rowID = getDb().insert("LockTheme", null, args);
		if (!setLockID && rowID != -1)
			dto.lockID = (int) rowID;
	}

	public void updateLockTheme(LockThemeDTO dto) {
		// Default update also writes dbIndex.
		updateLockTheme(dto, true);
	}

	/** withIndex: also write the theme's place in the list (dbIndex) */
	public void updateLockTheme(LockThemeDTO dto, boolean withIndex) {
		ContentValues args = LockThemeHelper.getInstance().createLockThemeContentValues(dto, true);
		// Removing dbIndex keeps the theme's stored position while the other fields change.
		if (!withIndex)
			args.remove("dbIndex");
		getDb().update("LockTheme", args, "lockID = " + dto.lockID, null);
	}

	public void removeLockTheme(LockThemeDTO dto) {
		// Deletes the row whose lockID matches dto.lockID.
		getDb().delete("LockTheme", "lockID = " + dto.lockID, null);
	}

	// -----------------------lock-screen messages-----------------------//
	private static int toMinutes(String time) {
		// Converts "HH:mm" text to minutes after midnight, for example "07:30" gives 7 * 60 + 30 =
		// 450; null or text shorter than five characters gives 0, and non-digits throw
		// NumberFormatException.
		if (time == null || time.length() < 5)
			return 0;
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * day and weather are stored as JSON array text, the times as minute counts.
	 */
	private ContentValues createLockMessageContentValues(LockMessageDTO dto) {
		ContentValues args = new ContentValues();
		args.put("message", dto.message);
		args.put("day", new org.json.JSONArray(dto.day).toString());
		args.put("weather", new org.json.JSONArray(dto.weather).toString());
		args.put("startTime", toMinutes(dto.startTime));
		args.put("endTime", toMinutes(dto.endTime));
		return args;
	}

	public void insertLockMessage(LockMessageDTO dto) {
		// The new row id becomes dto.messageID unless insert failed with -1.
		long rowID = getDb().insert("LockMessage", null, createLockMessageContentValues(dto));
		if (rowID != -1)
			dto.messageID = (int) rowID;
	}

	public void updateLockMessage(LockMessageDTO dto) {
		// Rewrites the row with dto.messageID, so the dto needs the ID insertLockMessage gave it.
		getDb().update("LockMessage", createLockMessageContentValues(dto), "messageID = " + dto.messageID, null);
	}

	public void deletelockMessage(int messageID) {
		getDb().delete("LockMessage", "messageID = " + messageID, null);
	}

	/** a page (from 1) of the messages; null when the page is empty */
	public ArrayList<LockMessageDTO> getLockMessages(int pageIndex, int displayCount) {
		ArrayList<LockMessageDTO> arr = new ArrayList<LockMessageDTO>();
		// Same page math as getLockThemes; a page past the end gives null rather than an empty
		// list.
		Cursor c = getDb().rawQuery("SELECT messageID, message, day, weather, startTime, endTime FROM LockMessage ORDER BY messageID LIMIT "
				+ displayCount + " OFFSET " + (Math.max(pageIndex, 1) - 1) * displayCount, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						arr.add(LockThemeHelper.getInstance().createLockMessageDTOByCursor(c));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return arr.size() > 0 ? arr : null;
	}

	
	public void insertBoardMessage(MessageDTO messageDTO) {

		ContentValues args = new ContentValues();

		args.put("userIndex", messageDTO.userIndex);
		args.put("upImgUrl", messageDTO.upImgUrl);
		args.put("name", messageDTO.name);
		args.put("registTime", messageDTO.registTime);

		args.put("content", messageDTO.content);
		args.put("imageLink", messageDTO.imageLink);
		args.put("YoutubeLink", messageDTO.youtubeLink);
		args.put("SchedulePageIndex", messageDTO.schedulePageIndex);

		args.put("num", messageDTO.num);
		args.put("parentNum", messageDTO.parentNum);
		args.put("replyCount", messageDTO.replyCount);
		args.put("likeCount", messageDTO.likeCount);

		args.put("hasFrame", messageDTO.hasFrame ? 1 : 0);
		args.put("star_SNS_info", messageDTO.star_SNS_info);

		// CONFLICT_IGNORE keeps the stored row and drops this one on a conflict, so a message
		// cached earlier is not refreshed by inserting it again.
		getDb().insertWithOnConflict("BoardMessage", null, args, SQLiteDatabase.CONFLICT_IGNORE);	
	}
	
	public MessageDTO getBoardMessage(long messageNum) {

		StringBuilder sb = new StringBuilder();

		sb.append("select userIndex, upImgUrl, name, registTime, content, imageLink, YoutubeLink, SchedulePageIndex, num, parentNum, replyCount, likeCount, hasFrame, star_SNS_info")
		.append(" from BoardMessage ")
		.append(" where num = ")
		.append(messageNum);

		Cursor c = getDb().rawQuery(sb.toString(), null);

		// Never returns null: with no row for messageNum the DTO comes back with its default
		// fields, so callers need a field check to detect a miss.
		MessageDTO messageDTO =  new MessageDTO();

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					int userIndex = c.getInt(0);
					String upImgUrl = c.getString(1);
					String name = c.getString(2);
					String registTime = c.getString(3);

					String content = c.getString(4);
					String imageLink = c.getString(5);
					String youtubeLink = c.getString(6);
					int schedulePageIndex = c.getInt(7);

					int num = c.getInt(8);
					int parentNum = c.getInt(9);
					int replyCount = c.getInt(10);
					int likeCount = c.getInt(11);

					boolean hasFrame = c.getInt(12) == 1;
					String star_SNS_info = c.getString(13);

					messageDTO.userIndex         = userIndex;
					messageDTO.upImgUrl          = upImgUrl;
					messageDTO.name              = name;
					messageDTO.registTime        = registTime;
					messageDTO.content           = content;
					messageDTO.imageLink         = imageLink;
					messageDTO.youtubeLink       = youtubeLink;
					messageDTO.schedulePageIndex = schedulePageIndex;
					messageDTO.num               = num;
					messageDTO.parentNum         = parentNum;
					messageDTO.replyCount        = replyCount;
					messageDTO.likeCount         = likeCount;
					messageDTO.hasFrame          = hasFrame;
					messageDTO.star_SNS_info     = star_SNS_info;
				}
			} finally {
				c.close();
			}
		}
		return messageDTO;
	}

	public int getArtistCount(String artistID) {

		String sql = "select count(artistID) from Artist where artistID = ? ";

		Cursor c = getDb().rawQuery(sql, new String[] { artistID });

		// COUNT normally yields 0 for an unknown artist; -1 appears only if the cursor is null or
		// has no row.
		int artistCount = -1;

		if (c != null) {
			try {
				if (c.moveToFirst()) {


					artistCount = c.getInt(0);


				}
			} finally {
				c.close();
			}
		}

		return artistCount;
	}

	/**
	 * Stores the list with a datetime() timestamp; if the insert throws for any reason, the
	 * existing row's list and timestamp are updated instead.
	 */
	public void insertArtistTagPresetIDList(int currImageIndex, String tagPresetIDList) {

		try {

			StringBuilder sb = new StringBuilder();
			sb.append("insert into ArtistImageCatogrizatoin (imageID, tagPresetIDList, regDate) values (")
			.append(currImageIndex)
			.append(", ?, ")
			.append("datetime())");

			String sql = sb.toString();			

			getDb().execSQL(sql, new Object[] { tagPresetIDList });

		}  catch (Throwable e) {
			updateArtistTagPresetIDList(currImageIndex, tagPresetIDList);
		}		
	}	

	/**
	 * Failures are printed and swallowed, so insertArtistTagPresetIDList never throws to its
	 * caller.
	 */
	private void updateArtistTagPresetIDList(int currImageIndex, String newTagPresetIDList) {


		try {

			StringBuilder sb = new StringBuilder();
			sb.append("update ArtistImageCatogrizatoin set tagPresetIDList=?")
			.append(", regDate=datetime() where imageID=")			
			.append(currImageIndex);

			String sql = sb.toString();

			getDb().execSQL(sql, new Object[] { newTagPresetIDList });

		} catch (Throwable e) {
			System.out.println("updateArtistTagPresetIDList 실패  : " + e);
		}
	}	

	public String getArtistTagPresetIDList(int currImageIndex) {

		// Returns null when no list is stored for the image.
		String sql = "select tagPresetIDList from ArtistImageCatogrizatoin where imageID = " + currImageIndex;

		Cursor c = getDb().rawQuery(sql, null);
		String tagPresetID = null;

		if (c != null) {

			try {
				if (c.moveToFirst()) {

					tagPresetID = c.getString(0);

				}
			} finally {
				c.close();
			}

		}

		return tagPresetID;
	}	

	// 카테고라이징 리퀘스트 펜딩
	public void insertTagPresetIDList_RequestPending(int currImageIndex, String newTagPresetIDList) {

		// Same insert-then-update pattern for requests waiting to be sent; a failing update is
		// swallowed silently.
		ContentValues args = new ContentValues();

		try {

			args.put("imageID",          currImageIndex);
			args.put("tagPresetIDList",  newTagPresetIDList);


			getDb().insertOrThrow("ArtistImageCatogrizatoinPending", null, args);			
		}  catch (Throwable e) {
			updateTagPresetIDList_RequestPending(currImageIndex, newTagPresetIDList);
		}		

	}	

	private void updateTagPresetIDList_RequestPending(int currImageIndex, String newTagPresetIDList) {

		ContentValues args = new ContentValues();

		try {

			args.put("tagPresetIDList", newTagPresetIDList);

			getDb().update("ArtistImageCatogrizatoinPending", args, "imageID = " + currImageIndex, null);			
		}  catch (Throwable e) {

		}		
	}	

	public void deleteTagPresetIDList_RequestPending(int imageID) {

		// Drops one pending request, for example once it has been handled.
		getDb().delete("ArtistImageCatogrizatoinPending", "imageID = " + imageID, null);
	}

	public ArrayList<ArtistImageCategorizeDTO>getTagPresetIDList_RequestPending() {

		String sql = "select imageID, tagPresetIDList from ArtistImageCatogrizatoinPending";

		// Every pending request; a read error is printed and the rows read so far are still
		// returned.
		Cursor c = getDb().rawQuery(sql, null);

		ArrayList<ArtistImageCategorizeDTO> arrayList = new ArrayList<ArtistImageCategorizeDTO>();

		if (c != null) {

			try {
				if (c.moveToFirst()) {
					do {

						ArtistImageCategorizeDTO artistImageCategorizeDTO = new ArtistImageCategorizeDTO();

						artistImageCategorizeDTO.imageID = c.getInt(0);
						artistImageCategorizeDTO.tagPresetIDList = c.getString(1);

						arrayList.add(artistImageCategorizeDTO);

					} while (c.moveToNext());
				}
			} catch (Throwable e) {
				System.out.println("getTagPresetIDList_RequestPending 에러 : " + e);
			} finally {
				c.close();
			}
		}

		return arrayList;
	}
	
	
	/**
	 * Records one reaction per target and report type with a timestamp; if the insert throws,
	 * updateReport rewrites the reaction and regDate on the matching row.
	 */
	public void insertReport(long targetID, int eReaction, Report_v2_DTO.ReportType reportType) {

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("insert into Report (")
			.append("targetID, ")
			.append("eReacion, ")
			.append("eReportType, ")
			.append("regDate) ")
			
			.append("values (")
			.append(targetID)
			.append(", ")
			.append(eReaction)
			.append(", ")
			.append(reportType.value)
			.append(", ")
			.append("datetime())");

			String sql = sb.toString();			

			getDb().execSQL(sql);

		}  catch (Throwable e) {
			updateReport(targetID, eReaction, reportType);
		}		
	}
	
	/**
	 * Targets the row by targetID and report type; failures are printed and swallowed.
	 */
	private void updateReport(long targetID, int eReaction, Report_v2_DTO.ReportType reportType) {

		try {

			StringBuilder sb = new StringBuilder();
			sb.append("update Report set eReacion=")
			.append(eReaction)
			.append(", regDate=datetime() where targetID=")	
			.append(targetID)
			.append(" and eReportType=")
			.append(reportType.value);

			String sql = sb.toString();

			getDb().execSQL(sql);

		} catch (Throwable e) {
			System.out.println("updateReport 실패  : " + e);
		}
	}	

	public boolean isReported(int targetID, Report_v2_DTO.ReportType reportType) {
		
        // True when a reaction is stored and it is not the cancel reaction; 0 means no row.
        final int eReaction = getReportedRequest_eReaction(targetID, reportType);
        return eReaction != 0 && eReaction != Reaction.B_ReportCancel.value;
	}
	
	public int getReportedRequest_eReaction(int targetID, Report_v2_DTO.ReportType reportType) {
		
		// Returns 0 when no row matches or reading throws.
		String sql = "select eReacion from Report where targetID = " + targetID + " and eReportType = " + reportType.value;


		Cursor c = getDb().rawQuery(sql, null);
		int eReaction = 0;

		if (c != null) {

			try {
				if (c.moveToFirst())
					eReaction = c.getInt(0);
			} catch (Throwable e) {
				System.out.println("getReport_RequestPending 에러 : " + e);
			} finally {
				c.close();
			}
		}

		return eReaction;
	}
	
	public void deleteReportInMonth(Report_v2_DTO.ReportType reportType) {
		// Removes reports of this type older than one month; datetime() stores UTC and
		// datetime('now') compares in UTC, so both sides use the same clock.
		getDb().execSQL("delete from Report where regDate < datetime('now', '-1 month') and eReportType = " + reportType.value);
	}
	
	public void deleteTagPresetIDListInWeek() {
		// Drops image tag lists stored more than seven days ago, by the regDate that insert and
		// update set.
		getDb().execSQL("delete from ArtistImageCatogrizatoin where regDate < datetime('now', '-7 days')");
	}

	/* ****************************************************************************************
	 * Info: key / value
	 * ****************************************************************************************/

	/** whether a value was kept for key (replaceValue, insertUpdateDay) */
	public boolean isExistKey(String key) {
		// Checks only whether a row exists, not its value.
		Cursor c = getDb().rawQuery("SELECT category FROM Info WHERE category = ? LIMIT 1", new String[]{key});
		boolean exists = false;
		if (c != null) {
			exists = c.moveToFirst();
			c.close();
		}
		return exists;
	}

	/**
	 * Stores any string under key in Info's lastUpdateDay column; getLastUpdate(key) reads it
	 * back.
	 */
	public void replaceValue(String key, String value) {
		ContentValues args = new ContentValues();
		args.put("category", key);
		args.put("lastUpdateDay", value);
		getDb().replace("Info", null, args);
	}

	/** the user removed this ad from the time line */
	public void insertRejectTimelineAd(int adCode) {
		// For example ad 12 gives the key "RejectTimelineAd_12", stamped with the current time.
		replaceValue("RejectTimelineAd_" + adCode, DateUtil.getNow());
	}

	public void clearArtistList() {
		// Deletes every artist row in every language.
		getDb().delete("Artist", null, null);
	}

	public boolean isDenyUser(long userID) {
		// Casts to int and reuses the int overload.
		return isDenyUser((int) userID);
	}

	/* ****************************************************************************************
	 * News: notes and pushed alarms, unread ones first (Fm_NewsBase reads 30 at a time)
	 * ****************************************************************************************/

	private static final int NEWS_PAGE_SIZE = 30;

	public NoteDTO getNoteOne(long noteID) {
		// Returns null when no note has this ID.
		Cursor c = getDb().rawQuery("SELECT * FROM Note WHERE noteID = ? LIMIT 1", new String[]{noteID + ""});
		NoteDTO dto = null;
		if (c != null) {
			try {
				if (c.moveToFirst())
					dto = toNoteDTO(c);
			} finally {
				c.close();
			}
		}
		return dto;
	}

	/** the last note of each conversation that has notes to me not read yet */
	public ArrayList<NoteDTO> getUnReadNoteList(int startPos) {
		// Conversations where the partner sent me something not yet read.
		return getNoteConversationList(startPos, true);
	}

	/** the last note of each conversation that has nothing unread */
	public ArrayList<NoteDTO> getReadNoteList(int startPos) {
		// Conversations with nothing unread from the partner.
		return getNoteConversationList(startPos, false);
	}

	private ArrayList<NoteDTO> getNoteConversationList(int startPos, boolean isUnRead) {
		ArrayList<NoteDTO> list = new ArrayList<NoteDTO>();
		if (!MainUserCtrl.getInstance().isLogon())
			return list;

		String me = MainUserCtrl.getInstance().userInfo.userIndex + "";
		// The first subquery keeps the newest noteID of each conversation, keyed by my index plus
		// the partner's; the second lists keys of conversations holding an incoming note with
		// status != 4. IN or NOT IN puts each conversation in exactly one of the two lists.
		String sql = "SELECT * FROM Note WHERE noteID IN"
				+ " (SELECT MAX(noteID) FROM Note WHERE senderDBID = ? OR receiverDBID = ? GROUP BY (senderDBID + receiverDBID))"
				+ " AND (senderDBID + receiverDBID) " + (isUnRead ? "IN" : "NOT IN")
				+ " (SELECT senderDBID + receiverDBID FROM Note WHERE receiverDBID = ? AND senderDBID != ? AND status != 4)"
				+ " ORDER BY noteID DESC LIMIT ?, ?";
		// Paged NEWS_PAGE_SIZE rows at a time from offset startPos; logged-out users get an empty
		// list earlier.
		Cursor c = getDb().rawQuery(sql, new String[]{me, me, me, me, startPos + "", NEWS_PAGE_SIZE + ""});
		if (c != null) {
			try {
				while (c.moveToNext())
					list.add(toNoteDTO(c));
			} finally {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Reads by column name, so it works with any SELECT * column order.
	 */
	private NoteDTO toNoteDTO(Cursor c) {
		NoteDTO dto = new NoteDTO();
		dto.noteID = c.getLong(c.getColumnIndex("noteID"));
		dto.artistID = c.getString(c.getColumnIndex("artistID"));
		dto.senderDBID = c.getInt(c.getColumnIndex("senderDBID"));
		dto.receiverDBID = c.getInt(c.getColumnIndex("receiverDBID"));
		dto.senderName = c.getString(c.getColumnIndex("senderName"));
		dto.receiverName = c.getString(c.getColumnIndex("receiverName"));
		dto.senderImgUrl = c.getString(c.getColumnIndex("senderImgUrl"));
		dto.receiverImgUrl = c.getString(c.getColumnIndex("receiverImgUrl"));
		dto.content = c.getString(c.getColumnIndex("content"));
		dto.sendTime = c.getString(c.getColumnIndex("sendTime"));
		dto.status = c.getInt(c.getColumnIndex("status"));
		return dto;
	}

	public ArrayList<PushedAlarmDTO> getUnReadPushedAlarmList(int startPos) {
		// Unread alarms, grouped and paged like getPushedAlarmList.
		return getPushedAlarmList(startPos, 0);
	}

	public ArrayList<PushedAlarmDTO> getReadPushedAlarmList(int startPos) {
		// Read alarms, grouped and paged like getPushedAlarmList.
		return getPushedAlarmList(startPos, 1);
	}

	private ArrayList<PushedAlarmDTO> getPushedAlarmList(int startPos, int isRead) {
		String sql = "SELECT targetIndex, userImgUrl, userName, message, category, registerTime, isRead, artistID, artistName"
				+ " FROM PushedAlarm WHERE isRead = ? GROUP BY targetIndex, category ORDER BY registerTime DESC LIMIT ?, ?";
		Cursor c = getDb().rawQuery(sql, new String[]{isRead + "", startPos + "", NEWS_PAGE_SIZE + ""});
		ArrayList<PushedAlarmDTO> list = new ArrayList<PushedAlarmDTO>();
		if (c != null) {
			try {
				while (c.moveToNext()) {
					PushedAlarmDTO dto = new PushedAlarmDTO();
					// targetIndex is read as a long here, matching what insertPushedAlarm stored.
					dto.targetIndex = c.getLong(0);
					dto.userImgUrl = c.getString(1);
					dto.userName = c.getString(2);
					dto.message = c.getString(3);
					dto.category = PushedAlarmDTO.PushedAlarmCategory.valueOf(c.getString(4));
					dto.registerTime = c.getString(5);
					dto.isRead = c.getInt(6) == 1;
					dto.artistID = c.getString(7);
					dto.artistName = c.getString(8);
					list.add(dto);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}
}
