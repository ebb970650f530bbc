// Stand-in for the Facebook SDK 3 UiLifecycleHelper (not served; not rebuilt): keeps the activity's callback on the active Session while resumed and completes a tracked share dialog call.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	/**
	 * Unlike the SDK, this never forwards the result to the active Session, and a matching pending
	 * call is always reported as complete, never as an error.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
		if (pendingCall != null && pendingCall.getRequestCode() == requestCode) {
			FacebookDialog.PendingCall call = pendingCall;
			pendingCall = null;
			if (facebookDialogCallback != null) {
				facebookDialogCallback.onComplete(call, data != null && data.getExtras() != null ? data.getExtras() : new Bundle());
			}
		}
	}
}
