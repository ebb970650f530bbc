// Stand-in for the YouTube Android Player API's YouTubePlayer (not served; not rebuilt): plays nothing; it keeps the id of the video it was last asked to load or cue.
package com.google.android.youtube.player;

public class YouTubePlayer {
	public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	private String videoId;
	private int fullscreenControlFlags = 0;

	public interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	public interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		default void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
		}
	}

	YouTubePlayer() {
	}

	public void loadVideo(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * timeMillis is ignored; the YouTube player starts at that time.
	 */
	public void loadVideo(String videoId, int timeMillis) {
		this.videoId = videoId;
	}

	public void cueVideo(String videoId) {
		this.videoId = videoId;
	}

	/** The id of the video this player was last asked to load or cue, or null. */
	public String getVideoId() {
		return videoId;
	}

	public int getFullscreenControlFlags() {
		return fullscreenControlFlags;
	}

	public void setFullscreenControlFlags(int controlFlags) {
		this.fullscreenControlFlags = controlFlags;
	}
}
