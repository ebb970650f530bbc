// Stand-in for the Facebook SDK 3 FacebookOperationCanceledException (not served; not rebuilt): the user cancelled a dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
		super();
	}

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
