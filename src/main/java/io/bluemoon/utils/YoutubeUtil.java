/*
 * Helpers for YouTube: building thumbnail addresses, choosing the default search words from the
 * fandom name, and loading videos into a YouTubePlayer. playVideoAtSelection keeps the last loaded
 * ID in a static field, so asking for the same ID again does nothing until a call with isFirstPlay
 * clears it.
 */
package io.bluemoon.utils;

import com.google.android.youtube.player.YouTubePlayer;

import io.bluemoon.base.FandomBaseActivity;

public class YoutubeUtil
{
	public enum YoutubeQuality
	{
		hqdefault, mqdefault, sddefault, maxresdefault
	}

	/**
	 * 동영상 썸네일 이미지 주소를 만든다.
	 */
	public static String getYoutubeThumLink(String link, YoutubeQuality quality)
	{
		// The quality constant's name is used as the image file name, followed by ".jpg".
		return "http://i.ytimg.com/vi/" + link + "/" + quality.name() + ".jpg";
	}

	/**
	 * The search words for the star's videos: the fandom's name without what follows a parenthesis.
	 */
	public static String getDefaultSearchTarget(FandomBaseActivity activity)
	{
		if (activity == null)
			return null;
		return StringUtil.removeParenthesisAfter(activity.getFandomName());
	}

	/**
	 * Shared by all players; holds the ID last passed to loadVideo.
	 */
	private static String currentlySelectedId;

	public static boolean playVideoAtSelection(YouTubePlayer player, String id, boolean isFirstPlay, int currentTime)
	{
		boolean isSuccess = false;
	    if (isFirstPlay) {
		    currentlySelectedId = null;
		}

			try
			{
				// Returns false without loading when there is no player or id is the one already
				// loaded.
				if (player == null || id == currentlySelectedId) { return isSuccess; }

				if (isFirstPlay)
				{
				    // Only the first play adds the custom-layout fullscreen flag, keeping the
				    // flags already set.
				    int controlFlags = player.getFullscreenControlFlags();
				    controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
				    player.setFullscreenControlFlags(controlFlags);
			      }

			    currentlySelectedId = id;
			    player.loadVideo(id, currentTime);
			    // True only once loadVideo has been called without throwing; playback starts at
			    // currentTime milliseconds.
			    isSuccess = true;
			} catch (Exception e)
			{
				System.out.println("playVideoAtSelection Error : " + e);
			}
		return isSuccess;
	}
}
