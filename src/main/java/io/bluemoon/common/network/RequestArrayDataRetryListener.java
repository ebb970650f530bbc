/*
 * Listener given a retry button after failing before any success.
 */
package io.bluemoon.common.network;

public abstract class RequestArrayDataRetryListener<T> extends RequestArrayDataListener<T> {
	public abstract void onClickRetry();
}
