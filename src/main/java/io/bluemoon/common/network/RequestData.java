/*
 * Sends one-shot requests whose reply is a JSON object and passes its "result" member to a
 * listener. Each request runs a RequestThread on the pool in a fixed order: start callback,
 * connectivity check, GET or POST download and parse. On success a callback runs on the worker
 * thread, then a block posted to the Handler delivers the main callback and OnThreadEnd. Unlike
 * RequestArrayData it keeps no per-list state and does not drop overlapping requests.
 */
package io.bluemoon.common.network;

import android.os.Handler;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestData extends RequestDataBase {
	private static volatile RequestData instance;
	/**
	 * Bound to the Looper of the thread that first loads this class; every listener callback
	 * except the worker-side ones runs there.
	 */
	private static final Handler handler = new Handler();

	public static RequestData get() {
		if (instance == null) {
			synchronized (RequestData.class) {
				if (instance == null) {
					instance = new RequestData();
				}
			}
		}
		return instance;
	}

	private RequestData() {
	}

	/**
	 * Defaults to isGetSession true and error toasts on.
	 */
	public void request(String url, RequestDataListener listener) {
		request(url, true, listener);
	}

	public void request(String url, boolean isGetSession, RequestDataListener listener) {
		request(url, isGetSession, true, listener);
	}

	public void request(String url, boolean isGetSession, boolean isShowErrToast, RequestDataListener listener) {
		sendRequest(url, isGetSession, isShowErrToast, listener);
	}

	private void sendRequest(String url, boolean isGetSession, boolean isShowErrToast, RequestDataListener listener) {
		if (listener == null)
			listener = new DummyRequestDataListener();
		ThreadPoolManager.submit(new RequestThread(url, isGetSession, isShowErrToast, listener));
	}

	/** the same request sent as a POST: the query of url goes in the body */
	public void requestPost(String url, RequestDataListener listener) {
		if (listener == null)
			listener = new DummyRequestDataListener();
		// Always passes isGetSession true and shows error toasts.
		RequestThread thread = new RequestThread(url, true, true, listener);
		thread.isPost = true;
		ThreadPoolManager.submit(thread);
	}

	private class RequestThread implements Runnable {

		String url;
		/**
		 * The "result" member of the reply, read with optString so a missing key does not throw.
		 */
		String parseResult;
		String jsonData;
		// 0: success, 2: download failed, 3: no internet
		int requestResult;
		RequestDataListener listener;
		boolean isShowErrToast;
		boolean isGetSession;
		boolean isPost;

		public RequestThread(String url, boolean isGetSession, boolean isShowErrToast, RequestDataListener listener) {
			this.url = url;
			this.listener = listener;
			this.isShowErrToast = isShowErrToast;
			this.isGetSession = isGetSession;
		}

		@Override
		public void run() {
			// OnThreadStart and onNetworkConnected both run on the worker thread.
			listener.OnThreadStart();

			if (NetworkUtil.isConnected(context)) {
				listener.onNetworkConnected();

				jsonData = isPost ? DownloadHtml.post(context, url, isGetSession) : DownloadHtml.get(context, url, isGetSession);

				if (jsonData != null && DownloadHtml.isSuccessDownloadHtml) {

					try {
						parseResult = new JSONObject(jsonData).optString("result");
						requestResult = 0;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					requestResult = 2;
				}

			} else {
				requestResult = 3;
			}

			resultController();
		}

		/**
		 * A success goes first to the worker-thread callback and then to the posted block.
		 * OnThreadEnd runs last for every result.
		 */
		private void resultController() {
			switch (requestResult) {
			case 0:
				listener.OnDownloadCompleteWithOutHandler(parseResult, jsonData);
				break;
			}

			handler.post(new Runnable() {
				public void run() {

					switch (requestResult) {
					case 0:
						listener.OnDownloadComplete(parseResult, jsonData);
						break;
					case 3:
						listener.OnFail();
						if (isShowErrToast)
							DialogUtil.getInstance().showToast(context, R.string.NeedInternet);
						break;
					case 2:
						listener.OnFail();
						if (isShowErrToast)
							DialogUtil.getInstance().showToast(context, R.string.connectFail);
						break;
					}
					listener.OnThreadEnd();
				}
			});
		}
	}

	/**
	 * Stands in for a null listener and ignores the result.
	 */
	public class DummyRequestDataListener extends RequestDataListener {

		@Override
		public void OnDownloadComplete(String parseResult, String jsonData) {
		}

	}

}
