/*
 * Listener that returns the next URL after a success or a failure, or null to stop.
 */
package io.bluemoon.common.network;

public abstract class RequestArrayDataLoopListener<T> extends RequestArrayDataListener<T> {
	public abstract String isLoopAgainWithDownLoadSuccess(RequestBundle<T> requestBundle);

	public abstract String isLoopAgainWithDownLoadFail(RequestBundle<T> requestBundle);
}
