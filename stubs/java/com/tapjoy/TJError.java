// Stand-in for the Tapjoy SDK's TJError (not served; not rebuilt): why a placement got no content.
package com.tapjoy;

public class TJError {
	public final int code;
	public final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
