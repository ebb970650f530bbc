// Stand-in for the Facebook SDK 3 RequestAsyncTask (not served; not rebuilt): completes its Request on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public RequestAsyncTask execute() {
		// Runs on the main thread here; the SDK runs requests on a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				request.complete();
			}
		});
		return this;
	}
}
