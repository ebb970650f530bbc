/*
 * Callbacks that a RequestArrayData thread calls for one page request. Only OnParseData must be
 * written; the others default to no-ops or neutral values.
 */
package io.bluemoon.common.network;

import java.util.ArrayList;

public abstract class RequestArrayDataListener<T> {
	/**
	 * Runs on the worker thread before the download; returning true stops the request.
	 */
	public boolean OnThreadStart(RequestBundle<T> requestBundle, ArrayList<T> arrTemp) {
		return false;
	}

	public void OnEndOfList(RequestBundle<T> requestBundle) {
	}

	public void OnDownloadFail(RequestBundle<T> requestBundle) {
	};

	public void OnDownloadSuccessButNoMore(RequestBundle<T> requestBundle, ArrayList<T> arrTemp,
			Object additionalDataFromParsing) {
	};

	public void OnDownloadSuccess(RequestBundle<T> requestBundle, ArrayList<T> arrTemp,
			Object additionalDataFromParsing) {
	};

	public void OnThreadEnd(RequestBundle<T> requestBundle) {
	};

	/** the end of the request with its result code (0: success) */
	public void OnThreadEnd(RequestBundle<T> requestBundle, int requestResult) {
		OnThreadEnd(requestBundle);
	};

	public Object getPivot(ArrayList<T> arrTemp, int arraySize) {
		return null;
	}

	public long getLastTargetID(ArrayList<T> arrTemp, int arraySize) {
		return 0;
	}

	/**
	 * Called on the worker thread: fill arrTemp, and the returned object comes back as
	 * additionalDataFromParsing.
	 */
	public abstract Object OnParseData(ArrayList<T> arrTemp, String rawJson);
}
