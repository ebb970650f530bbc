/*
 * Plays one YouTube video in an embedded player. The video id comes from the "youtubeLink"
 * argument, and without it the screen closes at once. onCreate adds a player fragment and starts
 * its initialisation. When the player is ready, onInitializationSuccess loads the video.
 */
package io.bluemoon.activities;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.base.FandomBaseActivity;

/**
 * Plays one video (the extra "youtubeLink", a YouTube video id) full screen in the YouTube player.
 */
public class YoutubeStandaloneActivity extends FandomBaseActivity implements YouTubePlayer.OnInitializedListener {

	private String youtubeLink;

	public YoutubeStandaloneActivity() {
		super(R.layout.activity_youtube_standalone);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		// Read here so onCreate can check it; a missing id makes onCreate finish.
		youtubeLink = args.getString("youtubeLink");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;

		if (youtubeLink == null) {
			finish();
			return;
		}
		setTitle(R.string.videoList);

		YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.flYoutubePlayer, playerFragment).commit();
		// Initialisation completes asynchronously through onInitializationSuccess on this
		// activity.
		playerFragment.initialize(YoutubeVideoBaseActivity.YOUTUBE_DEVELOPER_KEY, this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player has kept its own video and position, so loading again would restart
		// it.
		if (!wasRestored)
			player.loadVideo(youtubeLink);
	}
}
