// Stand-in for Google Analytics v3 ExceptionReporter (not served; not rebuilt): reports nothing and hands the exception on to the handler it wraps.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler originalHandler;

	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler originalHandler, Context context) {
		this.originalHandler = originalHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, throwable);
		}
	}
}
