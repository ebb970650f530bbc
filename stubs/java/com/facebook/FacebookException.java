// Stand-in for the Facebook SDK 3 FacebookException (not served; not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException() {
		super();
	}

	public FacebookException(String message) {
		super(message);
	}
}
