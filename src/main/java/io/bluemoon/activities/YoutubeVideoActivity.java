package io.bluemoon.activities;

import com.daltator.fandomMainLibrary.R;

/**
 * The side menu's Video: the star's videos (see YoutubeVideoBaseActivity).
 */
public class YoutubeVideoActivity extends YoutubeVideoBaseActivity {

	public YoutubeVideoActivity() {
		// Uses activity_youtube_video with flMain 0.
		super(R.layout.activity_youtube_video, 0);
	}
}
