package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.YoutubeVideoDTO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YoutubeVideoTest extends FandomTestBase {

	// the side menu's Video lists the star's videos; a tapped video plays in the player on top
	@Test
	public void tappedVideoPlays() {
		// Starts the screen by the side menu's Video action, as a fan reaches it.
		YoutubeVideoActivity videos = startByAction(sideMenu(GnbItem.Video));
		waitFor("the videos", () -> videos.videoListAdapter.getCount() > 0);
		// The last row is used so the list has to scroll before the row exists, which the next
		// steps rely on.
		int last = videos.videoListAdapter.getCount() - 1;
		YoutubeVideoDTO video = videos.videoListAdapter.getItem(last);
		assertTrue(video.titleName, video.titleName.contains("Starlight"));
		// Scrolls the last row into view; row() only finds views the list has built.
		videos.lvVideoList.setSelection(last);
		waitFor("its row", () -> row(videos.lvVideoList, video.titleName) != null);
		// performItemClick needs the row's view; "last" is passed as both position and id.
		videos.lvVideoList.performItemClick(row(videos.lvVideoList, video.titleName), last, last);
		// The player on top must now hold the tapped video's link.
		assertEquals(video.youtubeLink, AlbumListTest.playing(videos));
	}

	// the video feed ends with a page of fewer than 30: scrolling to its end asks for no more
	@Test
	public void feedEndsWithAPageOfFewerThan30() {
		Bundle args = new Bundle();
		args.putString("searchTarget", "Starlight");
		args.putBoolean("isMusic", true);
		YoutubeVideoActivity videos = startByAction(new Intent("fandom.intent.action.fxFandom.YoutubeVideoActivity").putExtras(args));
		// The music search answers exactly 3 videos, fewer than a page of 30, so the first page
		// already marks the end.
		waitFor("the music videos", () -> videos.videoListAdapter.getCount() == 3);
		assertTrue(videos.requestBundle.isEndOfList);
		// Showing the last row is what would ask for the next page.
		videos.lvVideoList.setSelection(2);
		// Lets any request the scroll started finish before checking.
		settle();
		// startPoint has moved past the first page to 30 and stays there, and the count stays 3,
		// so no second page was fetched.
		assertEquals(30, videos.requestBundle.startPoint);
		assertEquals(3, videos.videoListAdapter.getCount());
	}

	// a video link opens the full-screen player, which plays it; without a link the screen closes
	@Test
	public void standalonePlayerPlaysTheLinkedVideo() {
		Intent intent = new Intent("fandom.intent.action.fxFandom.YoutubeStandaloneActivity").putExtra("youtubeLink", "sl0000000c2");
		YoutubeStandaloneActivity player = startByAction(intent);
		assertEquals("sl0000000c2", ((YouTubePlayerSupportFragment) player.getSupportFragmentManager()
				.findFragmentById(R.id.flYoutubePlayer)).getVideoId());

		// Without a "youtubeLink" extra the player finishes during setup.
		assertTrue(Robolectric.buildActivity(YoutubeStandaloneActivity.class,
				new Intent("fandom.intent.action.fxFandom.YoutubeStandaloneActivity")).setup().get().isFinishing());
	}
}
