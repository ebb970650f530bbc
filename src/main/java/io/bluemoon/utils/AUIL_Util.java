/*
 * Wraps ImageLoader display calls so that an optional progress view follows each load. It also
 * turns local paths into file URIs that the loader can read.
 */
package io.bluemoon.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class AUIL_Util {

	/**
	 * Returns without loading when the link or the target view is null. pb may be null, and then
	 * the listener callbacks change nothing.
	 */
	public static void displayImage(ImageLoader imageLoader, String fullImageLink, final ImageView iv, final View pb) {
		if (fullImageLink == null || iv == null) {
			return;
		}
		imageLoader.displayImage(fullImageLink, iv, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (pb != null) {

					pb.setVisibility(View.VISIBLE);
				}
			}

			// Failure, completion and cancellation all hide the progress view, so it never stays
			// visible however the load ends.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (pb != null) {

					pb.setVisibility(View.GONE);
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (pb != null) {

					pb.setVisibility(View.GONE);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
			}
		});

	}

	public static String addFileSchema(File file) {
		return addFileSchema(file.getAbsolutePath());
	}

	public static String addFileSchema(String filePath) {
		return "file://" + filePath;
	}

}
