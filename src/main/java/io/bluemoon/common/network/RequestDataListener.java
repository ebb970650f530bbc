/*
 * Callbacks for a RequestData request; only OnDownloadComplete must be written.
 */
package io.bluemoon.common.network;

public abstract class RequestDataListener {

	public void OnThreadStart(){
		
	}
	
	public void onNetworkConnected() {
		
	}

	public abstract void OnDownloadComplete(String parseResult, String jsonData);

	/**
	 * Runs on the worker thread, before OnDownloadComplete is posted.
	 */
	public void OnDownloadCompleteWithOutHandler(String parseResult, String jsonData) {

	}
	
	public void OnFail() {
		
	}

	public void OnThreadEnd() {
	}

}
