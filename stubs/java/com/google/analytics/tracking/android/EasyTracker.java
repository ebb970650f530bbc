// Stand-in for Google Analytics v3 EasyTracker (not served; not rebuilt): records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	public static EasyTracker getInstance(Context context) {
		// A new tracker on each call; the library returns one shared instance.
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
