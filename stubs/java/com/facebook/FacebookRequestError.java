// Stand-in for the Facebook SDK 3 FacebookRequestError (not served; not rebuilt): the error of a graph Response.
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError(" + errorCode + ", " + errorMessage + ")";
	}
}
