// Stand-in for Google Analytics v3 GoogleAnalytics (not served; not rebuilt): hands out trackers that record nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// New on each call; the library keeps one instance.
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
