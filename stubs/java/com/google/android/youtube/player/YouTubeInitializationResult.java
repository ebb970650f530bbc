// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served; not rebuilt): why a player did not start; the stand-in player always starts.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING
}
