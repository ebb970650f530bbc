package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;

import org.junit.Test;

public class AlbumListTest extends FandomTestBase {

	/** taps the row of a list that shows this text */
	static void tapRow(ListView list, String text) {
		// Rows come in asynchronously; tapping before the text is listed would find no row.
		waitFor(text + " listed", () -> row(list, text) != null);
		int position = list.getPositionForView(row(list, text));
		// performItemClick needs the row view, its position and its id, all taken from the row
		// that shows the text.
		list.performItemClick(row(list, text), position, list.getItemIdAtPosition(position));
	}

	/** the video that the screen's YouTube player was asked to play */
	static String playing(Activity screen) {
		// This assumes the screen extends YoutubeVideoBaseActivity and that flYoutubePlayer holds
		// a YouTubePlayerSupportFragment; any other screen throws ClassCastException.
		return ((YouTubePlayerSupportFragment) ((YoutubeVideoBaseActivity) screen).getSupportFragmentManager()
				.findFragmentById(R.id.flYoutubePlayer)).getVideoId();
	}

	// the side menu's Album lists the albums; an album shows its songs; a song opens the videos playing its video
	@Test
	public void albumShowsItsSongsAndASongPlaysItsVideo() {
		AlbumListActivity albums = startByAction(sideMenu(GnbItem.Album));
		tapRow((ListView) albums.findViewById(R.id.lvAlbumList), "Moonlight Road");

		// A one-slot array lets the lambda store the list it finds, since a lambda cannot assign a
		// local variable.
		ListView[] songs = new ListView[1];
		waitFor("the songs", () -> (songs[0] = (ListView) albums.findViewById(R.id.lvAlbumSongList)) != null
				&& texts(songs[0]).contains("Star Map"));
		// The album "Moonlight Road" has exactly three songs.
		assertEquals(3, songs[0].getCount());
		tapRow(songs[0], "Blue Letter");

		Intent videos = nextStartedActivity();
		// The video screen searches by this extra, not by the song title alone.
		assertEquals("Star Blue Letter", videos.getStringExtra("searchTarget"));
		YoutubeVideoActivity player = startByAction(videos);
		waitFor("the song's video playing", () -> "sl0000000b2".equals(playing(player)));
	}

	// the album list has one section for each album type, in the order of Values.ALBUM_TYPE, each newest first
	@Test
	public void albumListHasASectionForEachTypeNewestFirst() {
		AlbumListActivity albums = startByAction(new Intent("fandom.intent.action.fxFandom.AlbumListActivity"));
		ListView list = (ListView) albums.findViewById(R.id.lvAlbumList);
		// Five rows match what the assertions place: two section headers and three albums.
		waitFor("the albums", () -> list.getCount() == 5);
		String shown = texts(list);
		int mini = shown.indexOf(albums.getString(R.string.album_type_irregular)), single = shown.indexOf(albums.getString(R.string.album_type_single));
		// Since indexOf gives -1 for a missing text, the header is checked for >= 0 before any
		// ordering is compared.
		assertTrue(shown, mini >= 0 && mini < shown.indexOf("Moonlight Road") && shown.indexOf("Moonlight Road") < single);
		// Within the single section, "Winter Letter" comes before "Shining Day", newest first.
		assertTrue(shown, single < shown.indexOf("Winter Letter") && shown.indexOf("Winter Letter") < shown.indexOf("Shining Day"));
	}
}
