/*
 * Starts an external crop activity for an image uri and later hands back the cropped file. doCrop
 * finds the apps that answer the crop intent and gives each its own copy of the intent, aimed at
 * that app. It starts the only one directly or lets the user pick from a dialog. The target file
 * sits in a static field, so onActivityResult must follow the matching doCrop and only reports the
 * latest call's file.
 */
package io.bluemoon.fileuploader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Crops a picture with an installed crop activity (com.android.camera.action.CROP).
 * doCrop returns false when no app can crop; the result comes back through the caller's
 * onActivityResult, where onActivityResult(resultCode) gives the cropped file.
 */
public class FileCroper {
	private static final String ACTION_CROP = "com.android.camera.action.CROP";

	/**
	 * Set by each doCrop and read by onActivityResult; a newer doCrop replaces it.
	 */
	private static File outputFile;

	/** aspect is {x, y}: the crop's ratio, and its output size in px when both are over 1 */
	public static boolean doCrop(Activity activity, Uri uri, int requestCode, int[] aspect) {
		return doCrop(activity, null, uri, requestCode, aspect);
	}

	public static boolean doCrop(Activity activity, final Fragment fragment, Uri uri, final int requestCode, int[] aspect) {
		if (activity == null || uri == null)
			return false;

		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(uri, "image/*");
		// Checks first that some app handles the crop intent, so no file is named and nothing
		// starts when none does.
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty())
			return false;

		outputFile = newOutputFile(activity);
		intent.putExtra("crop", "true");
		if (aspect != null && aspect.length >= 2) {
			intent.putExtra("aspectX", aspect[0]);
			intent.putExtra("aspectY", aspect[1]);
			// Output size is set only when both sides exceed 1: {1,1} sets just a square ratio,
			// while {600,400} also asks for a 600x400 picture.
			if (aspect[0] > 1 && aspect[1] > 1) {
				intent.putExtra("outputX", aspect[0]);
				intent.putExtra("outputY", aspect[1]);
			}
		}
		intent.putExtra("scale", true);
		// With return-data false the crop app writes to EXTRA_OUTPUT instead of putting a bitmap
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		intent.putExtra("outputFormat", "JPEG");

		PackageManager pm = activity.getPackageManager();
		final ArrayList<CropOption> options = new ArrayList<CropOption>();
		for (ResolveInfo res : list) {
			CropOption co = new CropOption();
			co.title = res.loadLabel(pm);
			co.icon = res.loadIcon(pm);
			// Each option gets its own copy, so setting the component does not change the shared
			// intent.
			co.appIntent = new Intent(intent);
			co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			options.add(co);
		}

		if (options.size() == 1) {
			start(activity, fragment, options.get(0).appIntent, requestCode);
		} else {
			final Activity a = activity;
			CharSequence[] titles = new CharSequence[options.size()];
			for (int i = 0; i < titles.length; i++)
				titles[i] = options.get(i).title;
			new AlertDialog.Builder(activity)
					.setItems(titles, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							start(a, fragment, options.get(which).appIntent, requestCode);
						}
					})
					.show();
		}
		// True once an app is started or the chooser is shown, even if the user then dismisses the
		// dialog.
		return true;
	}

	/** the cropped picture, or null when the crop did not complete */
	public static Uri onActivityResult(int resultCode) {
		if (resultCode != Activity.RESULT_OK || outputFile == null || !outputFile.exists())
			return null;
		return Uri.fromFile(outputFile);
	}

	private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		// With a fragment the result goes to the fragment's onActivityResult, otherwise to the
		// activity's.
		if (fragment != null)
			fragment.startActivityForResult(intent, requestCode);
		else
			activity.startActivityForResult(intent, requestCode);
	}

	private static File newOutputFile(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		// External cache when available, else internal; the timestamp gives each crop a new name.
		return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
	}
}
