// Stand-in for the Facebook SDK 3 WebDialog (not served; not rebuilt): the feed dialog shows nothing and reports a completed post without posting.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	private static int postCount = 0;

	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back before show() returns; the SDK waits for the user.
	 */
	public void show() {
		if (listener != null) {
			Bundle values = new Bundle();
			values.putString("post_id", "test_post_" + (++postCount));
			listener.onComplete(values, null);
		}
	}

	public static class FeedDialogBuilder {
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
