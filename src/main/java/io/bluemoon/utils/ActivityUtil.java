/*
 * Relaunches activities, either as the root of a new task or by reusing the current activity's own
 * intent. It also checks whether a context can still host UI work.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ActivityUtil {
	public static void makeRestartActivityTask(Context con, Intent intent, Bundle bundle) {
		// Below API 11 the clear-task flag is unavailable, so flags are added to the existing
		// ones. From 11 on, setFlags replaces them, so the target starts alone in a fresh task.
		if (Build.VERSION.SDK_INT < 11) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		con.startActivity(intent);
	}

	public static void restartActivity(Activity con, Bundle bundle) {
		try {
			// The intent is read before finish and reused with any extras merged in. Every
			// Throwable is swallowed, so a failure is silent.
			Intent intent = con.getIntent();
			con.finish();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			con.startActivity(intent);
		}
		catch (Throwable t) {

		}
	}

	/** true when the context is null, or an activity that is finishing or destroyed */
	public static boolean isDestroyed(Context context) {
		if (context == null)
			return true;
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing())
				return true;
			// isDestroyed exists only from API 17, so older devices rely on the finishing check
			// alone.
			if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())
				return true;
		}
		return false;
	}
}
