/*
 * Gates the download: the thread waits on getLockObject and polls onPause.
 */
package io.bluemoon.common.network;

public abstract class RequestArrayDataPauseListener<T> extends RequestArrayDataListener<T> {
	public abstract int onPause(RequestBundle<T> requestBundle);
	public abstract Object getLockObject();
	
	
}
