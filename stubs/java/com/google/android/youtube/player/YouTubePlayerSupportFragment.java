// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served; not rebuilt): a support Fragment that shows nothing; initialize() hands over a YouTubePlayer stand-in that keeps the id of the video it is asked to play.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private final YouTubePlayer player = new YouTubePlayer();

	public static YouTubePlayerSupportFragment newInstance() {
		return new YouTubePlayerSupportFragment();
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Any key succeeds here; the real fragment can fail.
		listener.onInitializationSuccess(this, player, false);
	}

	/** The id of the video the player was last asked to play, or null. */
	public String getVideoId() {
		return player.getVideoId();
	}
}
