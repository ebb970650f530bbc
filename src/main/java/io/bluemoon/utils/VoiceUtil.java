package io.bluemoon.utils;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;

import java.io.IOException;

@SuppressLint("NewApi")
public class VoiceUtil
{
	/**
	 * 음성 코덱 사용 여부 지원 판단
	 * @param file 절대 경로
	 * @return true 음성 디코딩이 가능
	 */
	public static boolean isUseAudioCodec(String file)
	{
		// prepare() runs synchronously. Any of the caught errors means the file cannot be played.
		// The player is released on every path.
		MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource(file);
			player.prepare();
			return true;
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			player.release();
		}

		return false;
	}

}
