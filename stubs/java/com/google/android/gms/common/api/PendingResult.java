// Stand-in for Google Play services' PendingResult (not served; not rebuilt): a result that is already there, handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
