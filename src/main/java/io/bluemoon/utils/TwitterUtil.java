/*
 * Posts tweets through twitter4j using shared static client and token fields, each post running on
 * its own new thread. The twitter field must hold an authorised client before either method is
 * called.
 */
package io.bluemoon.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Random;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterUtil {

	/**
	 * Must be set before updateTwit or updateTwitForURL runs; these methods only read it.
	 */
	public static Twitter twitter = null;
    public static AccessToken accessToken = null;
    public static RequestToken requestToken = null;

	/**
	 * Returns at once; a TwitterException on the background thread is only logged.
	 */
	public static void updateTwit(final String s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StatusUpdate status = new StatusUpdate(s);
		    		twitter.updateStatus(status);
		    	} catch (TwitterException e) {
		    		Log.e("Twitter", e.toString());
		    	}
			}
		}).start();
	}

	public static void updateTwitForURL(final String s, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A random suffix from 0 to 999 is added to the external-storage file name.
					String tempFileName =  Environment.getExternalStorageDirectory()+"/fandomTwitterShareImage"+String.valueOf(new Random().nextInt(1000))+".jpg";
					// The image is downloaded to a local file first so it can be attached as
					// media, and that file is deleted after the status update.
					File f = FileUtil.DownloadFromURL(url, tempFileName);
					StatusUpdate status = new StatusUpdate(s);
					status.setMedia(f);
		    		twitter.updateStatus(status);
		    		FileUtil.fileDelete(tempFileName);
		    	} catch (TwitterException e) {
		    		Log.e("Twitter", e.toString());
		    	}
			}
		}).start();
	}
}
