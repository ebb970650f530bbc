/*
 * Launches camera, gallery or audio pickers and turns their results into uris. One shared instance
 * holds the camera's target file between pickFromCamera and onActivityResultFromCamera, so both
 * calls must use the object from getInstance. showPickerDialog only routes the user's choice to
 * one of the two image pickers.
 */
package io.bluemoon.fileuploader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltator.fandomMainLibrary.R;

import java.io.File;

/**
 * Picks a picture (camera or gallery) or a voice file with the system's intents;
 * the caller's onActivityResult hands the answer back to onActivityResultFromFile / FromCamera.
 */
public class FilePicker {
	/**
	 * volatile so the double-checked locking in getInstance sees a fully built object from any
	 * thread.
	 */
	private static volatile FilePicker instance;

	/**
	 * Remembered so the camera result can be found later; each pickFromCamera replaces it.
	 */
	private File cameraFile;

	public static FilePicker getInstance() {
		if (instance == null) {
			synchronized (FilePicker.class) {
				if (instance == null) {
					instance = new FilePicker();
				}
			}
		}
		return instance;
	}

	private FilePicker() {
	}

	/** asks camera or gallery; the camera writes its photo to cameraFileSavename */
	public void showPickerDialog(final Activity activity, final String cameraFileSavename,
			final int requestCodeCamera, final int requestCodeGallery) {
		CharSequence[] items = new CharSequence[]{
				activity.getString(R.string.takeFromCamera),
				activity.getString(R.string.selectFromGallery)
		};
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first item, the camera; any other choice opens the
						// gallery.
						if (which == 0)
							pickFromCamera(activity, cameraFileSavename, requestCodeCamera);
						else
							pickFromGallery(activity, requestCodeGallery);
					}
				})
				.show();
	}

	public void pickFromCamera(Activity activity, String cameraFileSavename, int requestCode) {
		cameraFile = new File(cameraFileSavename);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to this file, so the result is read from the file, not from
		// the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, requestCode);
	}

	public void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public void pickFromVoice(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		// CATEGORY_OPENABLE limits the choice to items that can be opened as a stream; the result
		// comes back through onActivityResultFromFile.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, requestCode);
	}

	/** the picked file's uri, or null */
	public Uri onActivityResultFromFile(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null)
			return null;
		return data.getData();
	}

	/** the camera's photo, or null */
	public Uri onActivityResultFromCamera(int resultCode) {
		// A photo is reported only when an OK result comes with the file actually present.
		if (resultCode != Activity.RESULT_OK || cameraFile == null || !cameraFile.exists())
			return null;
		return Uri.fromFile(cameraFile);
	}
}
