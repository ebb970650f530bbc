/*
 * Loads a list one page at a time on a pool thread and delivers each result on the Handler's
 * thread. request starts a RequestThread only when the RequestBundle is neither at the end of the
 * list nor already refreshing. The thread may first wait on a pause listener, then downloads the
 * URL and lets the listener parse it into the bundle's arrTemp. It then updates the bundle's
 * paging fields and posts the outcome. isRefreshing is set before the task is queued and cleared
 * only in the posted end-of-thread block, so overlapping requests for one bundle are dropped.
 */
package io.bluemoon.common.network;

import android.os.Handler;
import android.view.View;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.bluemoon.helper.LoadingViewHelper;
import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;

import java.util.ArrayList;

public class RequestArrayData extends RequestDataBase {
	/**
	 * Volatile, so the double-checked locking in get never hands another thread a half-built
	 * instance.
	 */
	private static volatile RequestArrayData instance;
	/**
	 * Built with no Looper argument, so it is bound to the thread that first loads this class, and
	 * every posted result block runs there.
	 */
	private static final Handler handler = new Handler();

	/**
	 * init from RequestDataBase must already have set the context that the worker uses for
	 * connectivity checks, downloads and toasts.
	 */
	public static RequestArrayData get() {
		if (instance == null) {
			synchronized (RequestArrayData.class) {
				if (instance == null) {
					instance = new RequestArrayData();
				}
			}
		}
		return instance;
	}

	private RequestArrayData() {
	}

	public <T> void request(String url, RequestBundle<T> requestBundle, RequestArrayDataListener<T> listener) {
		// Auto-parse on: a successful page is appended to the bundle's adapter before
		// OnDownloadSuccess runs.
		request(url, requestBundle, true, listener);
	}

	public <T> void request(String url, RequestBundle<T> requestBundle, boolean isAutoParse, RequestArrayDataListener<T> listener) {
		// The dummy parses nothing, so arrTemp stays empty and the first successful download marks
		// the end of the list.
		if (listener == null)
			listener = new DummyArrayDataControllerListener<T>();
		// isRefreshing is set here on the caller's thread before queuing, so a second call made
		// before the task starts is ignored as well.
		if (!requestBundle.isEndOfList && (!requestBundle.isRefreshing)) {
			requestBundle.isRefreshing = true;
			ThreadPoolManager.submit(new RequestThread<T>(url, requestBundle, isAutoParse, listener));
		}
	}

	/**
	 * requestResult, mode and additionalDataFromParsing are written on the worker and read later
	 * by blocks posted to the handler.
	 */
	public class RequestThread<T> extends Thread {

		protected String url = null;
		Object additionalDataFromParsing;
		/**
		 * Applied to the pull-to-refresh view when the thread ends; onDownloadFail switches it to
		 * BOTH.
		 */
		PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
		RequestArrayDataListener<T> listener;
		LoadingViewHelper loadingViewHelper;
		boolean isAutoParse;
		// 0: success, 1: success handled off the UI thread, 2: download failed,
		// 3: no internet, 4: all data removed, 11: end of list, 21: stopped
		int requestResult;
		RequestBundle<T> requestBundle;

		public RequestThread(String url, RequestBundle<T> requestBundle, boolean isAutoParse,
				RequestArrayDataListener<T> listener) {
			setDaemon(true);

			this.url = url;
			this.requestBundle = requestBundle;
			this.loadingViewHelper = requestBundle.loadingViewHelper;
			this.listener = listener;
			this.isAutoParse = isAutoParse;

			// Runs on the thread that called request, before the task is queued.
			if (loadingViewHelper != null && !requestBundle.isPullFromStart)
				loadingViewHelper.showLoadingView();
		}

		@Override
		public void run() {

			// Each round waits up to 300 ms on the listener's lock, or less if it is notified,
			// then asks onPause; any value other than 0 or 1 keeps waiting.
			if (isPauseListener(listener)) {
				boolean isRun = true;

				RequestArrayDataPauseListener<T> pauseListner = ((RequestArrayDataPauseListener<T>) listener);

				requestBundle.isOnPause = true;

				while (isRun) {
					synchronized (pauseListner.getLockObject()) {
						try {
							// An interrupt is swallowed; onPause still decides whether to go on.
							pauseListner.getLockObject().wait(300);
						} catch (InterruptedException e) {
						}
					}

					// 0: proceed, 1: cancel, 2: keep waiting
					int pauseState = ((RequestArrayDataPauseListener<T>) listener).onPause(requestBundle);
					if (pauseState == 0) {
						isRun = false;
					} else if (pauseState == 2) {
						// 아무것도 안함
					} else if (pauseState == 1) {
						// Cancelling still goes through resultController so the end-of-thread
						// block clears isRefreshing; without it the bundle would refuse every
						// later request.
						requestResult = 21;
						requestBundle.isOnPause = false;
						resultController();
						return;
					}
				}

				requestBundle.isOnPause = false;
			}

			// Set again for a RequestThread that was submitted without going through request.
			requestBundle.isRefreshing = true;

			// The end of the list may have been reached while this task was queued or paused;
			// result 11 calls OnEndOfList without downloading.
			if (requestBundle.isEndOfList) {
				requestResult = 11;
				resultController();
				return;
			} else {
				// A true return stops the thread with result 21, which matches no result case, so
				// only the end-of-thread cleanup runs.
				boolean isStop = listener.OnThreadStart(requestBundle, requestBundle.arrTemp);
				if (isStop) {
					requestResult = 21;
					resultController();
					return;
				}
			}

			if (NetworkUtil.isConnected(context)) {
				boolean isLoop;

				// Each pass downloads url; isLoop may replace url with the next address from a
				// loop listener.
				do {
					String jsonData = DownloadHtml.get(context, url);

					if (jsonData != null && DownloadHtml.isSuccessDownloadHtml) {

						// Cleared on each pass, so the callbacks see only the current page.
						requestBundle.arrTemp.clear();

						additionalDataFromParsing = listener.OnParseData(requestBundle.arrTemp, jsonData);

						// A page shorter than displayCount ends the list: with displayCount 30, a
						// page of 12 ends it, while a page of exactly 30 allows another request
						// that may come back empty.
						if (requestBundle.arrTemp.size() == 0
								|| requestBundle.arrTemp.size() < requestBundle.displayCount) {
							requestBundle.isEndOfList = true;
							mode = PullToRefreshBase.Mode.PULL_FROM_START;
						}
						
						// The pivot is taken only until onDownloadSuccess has recorded a success
						// in the bundle.
						if (!requestBundle.isLoadingSucceedOneTime && requestBundle.arrTemp.size() > 0) {
							requestBundle.pivot = listener.getPivot(requestBundle.arrTemp, requestBundle.arrTemp.size());
						}
						
						if (requestBundle.arrTemp.size() > 0) {
							// Both pivot and lastTargetID are computed from the unfiltered page,
							// before the selecting listener removes items.
							requestBundle.lastTargetID = listener.getLastTargetID(requestBundle.arrTemp,
									requestBundle.arrTemp.size());
						}

						// false : 전부다 안지워짐 , true : 모두 지워짐
						if (!selectWorkWithIsEmpty(requestBundle.arrTemp)) {
							requestBundle.isRemovedAllData = false;
							// Result 1 delivers the success on this worker thread through
							// resultControllorWithoutHandler instead of posting it.
							if (requestBundle.withOutHandler_OnDownLoadSuccess) {
								requestResult = 1;
							} else {
								requestResult = 0;
							}
						} else {
							requestBundle.isRemovedAllData = true;
							// isEndOfList was decided above from the unfiltered size, so a fully
							// filtered full page does not end the list.
							requestResult = 4;
						}

						// Advanced on every successful download, short or filtered pages included:
						// 0, then 30, then 60 with the default size.
						requestBundle.startPoint += requestBundle.displayCount;
					} else {
						// startPoint is left unchanged, so the next request asks for the same page
						// again.
						requestResult = 2;
					}

					// Worker-side delivery runs first, and the loop decision is made before
					// posting, so that only the final pass runs the end-of-thread block.
					resultControllorWithoutHandler();
					isLoop = isLoop(requestBundle);
					resultControllerWithHandler(!isLoop);

				} while (isLoop);

			} else {
				requestResult = 3;
				resultController();
			}
		}

		/**
		 * Applies only to selecting listeners: matching items are removed from a copy, which then
		 * refills arrTemp. It returns true only when a non-empty page lost every item, so an empty
		 * page gives false.
		 */
		private boolean selectWorkWithIsEmpty(ArrayList<T> arrTemp) {
			boolean z = false;
			if (listener instanceof RequestArrayDataSelectingListener) {
				if (arrTemp.size() > 0) {
					ArrayList<T> arrSelected = new ArrayList<T>();
					arrSelected.addAll(arrTemp);

					RequestArrayDataSelectingListener<T> selectedListener = (RequestArrayDataSelectingListener<T>) listener;

					for (T t : arrTemp) {
						if (selectedListener.isRemoveCondition(t))
							arrSelected.remove(t);
					}

					arrTemp.clear();

					if (arrSelected.size() > 0)
						arrTemp.addAll(arrSelected);
					else
						z = true;
				}
			}
			return z;
		}

		/**
		 * Called on the worker thread, so with result 1 the adapter is filled there rather than on
		 * the handler's thread.
		 */
		private void resultControllorWithoutHandler() {
			switch (requestResult) {
			case 1:
				onDownloadSuccess(additionalDataFromParsing);
				break;
			}
		}

		private boolean isPauseListener(RequestArrayDataListener<T> listener) {
			return (listener instanceof RequestArrayDataPauseListener);
		}

		private void resultController() {
			resultControllerWithHandler(true);
		}

		/**
		 * Results 1 and 21 match no case here. Case 4 is set only when a selecting listener
		 * removed every item, so its cast holds.
		 */
		private void resultControllerWithHandler(final boolean withEndOfThread) {
			handler.post(new Runnable() {
				public void run() {
					switch (requestResult) {
					case 0:
						onDownloadSuccess(additionalDataFromParsing);
						break;
					case 3:
						onDownloadFail(R.string.NeedInternet);
						break;
					case 2:
						onDownloadFail(R.string.connectFail);
						break;
					case 11:
						listener.OnEndOfList(requestBundle);
						break;
					case 4:
						((RequestArrayDataSelectingListener<T>) listener).onRemovedAllData();
						break;
					}

					if (withEndOfThread) {
						// 스레드 종료시
						requestBundle.onRefreshComplete();

						if (loadingViewHelper != null)
							loadingViewHelper.hideLoadingView();

						requestBundle.setMode(mode);

						// isRefreshing is cleared only after OnThreadEnd returns, so a request
						// made from inside OnThreadEnd is still refused.
						listener.OnThreadEnd(requestBundle, requestResult);
						requestBundle.isRefreshing = false;
					}
				}
			});
		}

		/**
		 * Only loop listeners can loop: results 0 or 1 ask the success callback, 2 or 3 ask the
		 * failure callback. A non-null answer becomes the next url, and result 4 never loops.
		 */
		private boolean isLoop(RequestBundle<T> requestBundle) {
			boolean isLoop = false;
			if (listener instanceof RequestArrayDataLoopListener) {
				RequestArrayDataLoopListener<T> loopListener = (RequestArrayDataLoopListener<T>) listener;

				String roopUrl = null;
				switch (requestResult) {
				case 1:
				case 0:
					roopUrl = loopListener.isLoopAgainWithDownLoadSuccess(requestBundle);
					break;

				case 3:
				case 2:
					roopUrl = loopListener.isLoopAgainWithDownLoadFail(requestBundle);
					break;
				}

				if (roopUrl != null) {
					url = roopUrl;
					isLoop = true;
				} else
					isLoop = false;
			}

			return isLoop;
		}

		/**
		 * The pull-from-start flag and the one-time clear flag are each reset as they are used, so
		 * the adapter is cleared once before the new items. A parse that produced no items still
		 * counts as a success and goes to OnDownloadSuccessButNoMore.
		 */
		private void onDownloadSuccess(Object additionalDataFromParsing) {
			if (requestBundle.isPullFromStart) {
				requestBundle.isPullFromStart = false;
				requestBundle.clearAdapter();
			}
			if (requestBundle.isClearAdapter_BeforeAddAllList_Once) {
				requestBundle.isClearAdapter_BeforeAddAllList_Once = false;
				requestBundle.clearAdapter();
			}

			if (requestBundle.arrTemp.size() == 0) {
				listener.OnDownloadSuccessButNoMore(requestBundle, requestBundle.arrTemp, additionalDataFromParsing);
			} else {
				if (isAutoParse)
					requestBundle.addAll();
				listener.OnDownloadSuccess(requestBundle, requestBundle.arrTemp, additionalDataFromParsing);
			}

			requestBundle.isLoadingSucceedOneTime = true;
		}

		/**
		 * The retry button is offered only before the first success, to retry listeners with a
		 * loading helper. A click calls onClickRetry and hides the button again.
		 */
		private void onDownloadFail(int failMsssage) {
			if (requestBundle.isShowErrToast)
				DialogUtil.getInstance().showToast(context, failMsssage);
			if (!requestBundle.isLoadingSucceedOneTime && listener instanceof RequestArrayDataRetryListener
					&& loadingViewHelper != null) {
				loadingViewHelper.setConnectFailRetryVisible(View.VISIBLE, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((RequestArrayDataRetryListener<T>) listener).onClickRetry();
						loadingViewHelper.setConnectFailRetryVisible(View.GONE, null);
					}
				});
			}
			mode = PullToRefreshBase.Mode.BOTH;
			listener.OnDownloadFail(requestBundle);
		}
	}

	/**
	 * Used when the caller passes no listener; it yields no items and no pivot.
	 */
	public class DummyArrayDataControllerListener<T> extends RequestArrayDataListener<T> {

		@Override
		public Object OnParseData(ArrayList<T> arrTemp, String rawJson) {
			return null;
		}

		@Override
		public Object getPivot(ArrayList<T> arrTemp, int arraySize) {
			return null;
		}

	}
}
