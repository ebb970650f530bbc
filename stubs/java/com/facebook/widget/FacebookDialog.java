// Stand-in for the Facebook SDK 3 FacebookDialog (not served; not rebuilt): the Facebook app is not on the device, so the native share dialog can't be presented and callers share through WebDialog.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {
	private static final int REQUEST_CODE = 64207;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	/**
	 * Starts no activity, unlike the SDK; the returned call never gets a result.
	 */
	public PendingCall present() {
		return new PendingCall(REQUEST_CODE);
	}

	public static class ShareDialogBuilder {

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public ShareDialogBuilder setPlace(String place) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
