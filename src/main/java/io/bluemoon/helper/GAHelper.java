package io.bluemoon.helper;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import io.bluemoon.values.Values;

public class GAHelper {

	/**
	 * When Values.USE_GA is false, mGaTracker stays null and every send does nothing.
	 */
	private static boolean isUse = Values.USE_GA;
	private static Tracker mGaTracker = null;

	/**
	 * Calling init again wraps the already replaced handler a second time.
	 */
	public static void init(Context context, String ga_trackingId) {
		if (isUse) {
			mGaTracker = GoogleAnalytics.getInstance(context).getTracker(ga_trackingId);
			initUncaughtException(context);
		}
	}

	// StackTrace 보내기
	private static void initUncaughtException(Context context) {

		Thread.UncaughtExceptionHandler myHandler = null;

		// The current default handler is captured before being replaced, so the reporter can chain
		// to it.
		if (mGaTracker != null) {
			myHandler = new ExceptionReporter(mGaTracker, // Currently used Tracker.
					GAServiceManager.getInstance(), // GAServiceManager singleton instance.
					Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
					context); // Context of the application.
		}

		if (myHandler != null) {
			// Make myHandler the new default uncaught exception handler.
			Thread.setDefaultUncaughtExceptionHandler(myHandler);
		}
	}

	public static void sendEvent(String category, String action, String label, Long value) {
		if (mGaTracker != null)
			mGaTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}

	/** a screen view, sent as an event of the category "VIEW" */
	public static void sendView(String screenName) {
		sendEvent("VIEW", screenName, "", 1L);
	}

	/**
	 * The prefix is joined with no separator, so "A" and "B" give "AB".
	 */
	public static void sendEvent(String prefix, String category, String action, String label, Long value) {
		sendEvent(prefix + category, action, label, value);
	}

}
