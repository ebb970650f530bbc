package io.bluemoon.utils;

import com.google.android.youtube.player.YouTubePlayer;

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
		return "http://i.ytimg.com/vi/" + link + "/" + quality.name() + ".jpg";
	}

	private static String currentlySelectedId;

	public static boolean playVideoAtSelection(YouTubePlayer player, String id, boolean isFirstPlay, int currentTime)
	{
		boolean isSuccess = false;
	    if (isFirstPlay) {
		    currentlySelectedId = null;
		}

			try
			{
				if (player == null || id == currentlySelectedId) { return isSuccess; }

				if (isFirstPlay)
				{
				    int controlFlags = player.getFullscreenControlFlags();
				    controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
				    player.setFullscreenControlFlags(controlFlags);
			      }

			    currentlySelectedId = id;
			    player.loadVideo(id, currentTime);
			    isSuccess = true;
			} catch (Exception e)
			{
				System.out.println("playVideoAtSelection Error : " + e);
			}
		return isSuccess;
	}
}
