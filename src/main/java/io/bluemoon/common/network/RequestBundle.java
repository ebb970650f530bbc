/*
 * Holds the paging state of one list and wraps its view and adapter. RequestArrayData reads and
 * writes its flags, counters and arrTemp from worker threads and posted blocks. The adapter
 * methods switch on the adapter's runtime type, handle four adapter kinds and do nothing for any
 * other. The same bundle carries over between page requests, and reset returns it to the first
 * page.
 */
package io.bluemoon.common.network;

import android.content.Context;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.huewu.pla.lib.MultiColumnListView;

import io.bluemoon.base.ArrayPagerAdapter;
import io.bluemoon.helper.LoadingViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.SectionedBaseArrayAdapter;

public class RequestBundle<T> {
	/**
	 * Set once a success has been delivered; until then the pivot is captured and a retry button
	 * can be offered.
	 */
	public boolean isLoadingSucceedOneTime = false;
	/**
	 * Set when a page is shorter than displayCount; further requests are refused until reset.
	 */
	public boolean isEndOfList = false;
	/**
	 * True from request until the posted end-of-thread block; while set, requests for this bundle
	 * are refused.
	 */
	public boolean isRefreshing = false;
	public boolean isOnPause = false;

	/**
	 * Taken from getLastTargetID on every non-empty page.
	 */
	public long lastTargetID = 0;
	/**
	 * Offset advanced by displayCount after each successful download.
	 */
	public int startPoint = 0;
	/**
	 * Page size, also the threshold below which a page ends the list.
	 */
	public int displayCount = 30;

	public boolean isShowErrToast = true;
	/**
	 * When set, the next success clears the adapter and clears this flag; while set, the loading
	 * view is not shown.
	 */
	public boolean isPullFromStart = false;
	public boolean isRemovedAllData = false;
	/**
	 * When true, successes are delivered on the worker thread instead of through the Handler.
	 */
	public boolean withOutHandler_OnDownLoadSuccess = false;
	/** clear the adapter before the next answer's items are added (once) */
	public boolean isClearAdapter_BeforeAddAllList_Once = false;

	/**
	 * Holds only the most recent page; each download clears it before parsing.
	 */
	public ArrayList<T> arrTemp = new ArrayList<T>();

	public LoadingViewHelper loadingViewHelper;
	public View listView;
	public Object adapter;
	public Object pivot;

	/**
	 * Free key-value store for callers; reset clears it only when withMap is true.
	 */
	public HashMap<Object, Object> mpAdditional = new HashMap<Object, Object>();

	public RequestBundle() {

	}

	public RequestBundle(Context context, View listView, Object listViewAdapter, boolean withRetryView) {
		setListViewAndAdapter(context, listView, listViewAdapter, withRetryView);
	}

	public RequestBundle(Context context, Object adapter) {
		this(context, null, adapter, false);
	}

	public RequestBundle(Context context, View listView, Object listViewAdapter) {
		this(context, listView, listViewAdapter, false);
	}

	public void setListViewAndAdapter(Context context, View listView, Object listViewAdapter, boolean withRetryView) {
		initAutoRefreshHelper(context, listView, withRetryView);
		this.listView = listView;
		this.adapter = listViewAdapter;
	}

	/**
	 * Chooses the loading helper by view type. A PullToRefreshViewPager sets it to null, and any
	 * other type leaves the current helper in place.
	 */
	private void initAutoRefreshHelper(Context context, Object listView, boolean withRetryView) {
		if (listView != null) {
			if (listView instanceof PullToRefreshListView)
				loadingViewHelper = new LoadingViewHelper(context, ((PullToRefreshListView) listView).getRefreshableView(), withRetryView);
			else if (listView instanceof ListView)
				loadingViewHelper = new LoadingViewHelper(context, (ListView) listView, withRetryView);
			else if (listView instanceof MultiColumnListView)
				loadingViewHelper = new LoadingViewHelper(context, (MultiColumnListView) listView, withRetryView);
			else if (listView instanceof PullToRefreshViewPager)
				loadingViewHelper = null;
		}
	}

	/** whether the answer being handled is the first one that succeeded */
	public boolean isFirstRequest() {
		return !isLoadingSucceedOneTime;
	}

	/**
	 * The same test that request uses before starting a thread.
	 */
	public boolean isCanGetData() {
		return (!isEndOfList && !isRefreshing);
	}

	public void reset() {
		reset(false, false);
	}

	/**
	 * displayCount, isShowErrToast, isOnPause, isRemovedAllData and the two delivery flags keep
	 * their values.
	 */
	public void reset(boolean withAdapter, boolean withMap) {

		arrTemp.clear();

		isLoadingSucceedOneTime = false;
		isEndOfList = false;
		isRefreshing = false;

		lastTargetID = 0;
		startPoint = 0;

		isPullFromStart = false;
		pivot = null;

		if (withAdapter)
			clearAdapter();

		if (withMap)
			mpAdditional.clear();
	}

	/**
	 * The recycler branch casts the item to IViewType, so T must implement it there.
	 */
	public void add(T dto) {
		if (adapter instanceof ArrayAdapter<?>) {
			((ArrayAdapter<T>) adapter).add(dto);
		} else if (adapter instanceof ArrayPagerAdapter<?>) {
			((ArrayPagerAdapter<T>) adapter).add(dto);
		} else if (adapter instanceof SectionedBaseArrayAdapter<?>) {
			((SectionedBaseArrayAdapter<T>) adapter).add(dto);
		} else if (adapter instanceof RecyclerArrayAdapter<?>) {
			((RecyclerArrayAdapter) adapter).add((IViewType) dto);
		}
	}

	public void addAll() {
		addAll(arrTemp);
	}

	/**
	 * Notifications are off during the loop, so an ArrayAdapter redraws once; notifyDataSetChanged
	 * also turns its auto-notify back on.
	 */
	public void addAll(ArrayList<T> items) {
		if (adapter instanceof ArrayAdapter<?>) {
			ArrayAdapter<T> arrayAdapter = (ArrayAdapter<T>) adapter;

			arrayAdapter.setNotifyOnChange(false);

			for (T t : items) {
				arrayAdapter.add(t);
			}

			arrayAdapter.notifyDataSetChanged();
		} else if (adapter instanceof ArrayPagerAdapter<?>) {
			((ArrayPagerAdapter<T>) adapter).addAll(items);
		} else if (adapter instanceof SectionedBaseArrayAdapter<?>) {
			((SectionedBaseArrayAdapter<T>) adapter).addAll(items);
		} else if (adapter instanceof RecyclerArrayAdapter<?>) {
			((RecyclerArrayAdapter) adapter).addAll(items);
		}
	}

	/**
	 * Returns 0 for a null or unknown adapter; recycler adapters count body rows only.
	 */
	public int getCount() {
		int count = 0;

		if (adapter instanceof ArrayAdapter<?>) {
			count = ((ArrayAdapter<T>) adapter).getCount();
		} else if (adapter instanceof ArrayPagerAdapter<?>) {
			count = ((ArrayPagerAdapter<T>) adapter).getCount();
		} else if (adapter instanceof SectionedBaseArrayAdapter<?>) {
			count = ((SectionedBaseArrayAdapter<T>) adapter).getCount();
		} else if (adapter instanceof RecyclerArrayAdapter<?>) {
			count = ((RecyclerArrayAdapter<?>) adapter).getBodyCount();
		}

		return count;
	}

	public void clearAdapter() {
		if (adapter instanceof ArrayAdapter<?>) {
			((ArrayAdapter<T>) adapter).clear();
		} else if (adapter instanceof ArrayPagerAdapter<?>) {
			((ArrayPagerAdapter<T>) adapter).clear();
		} else if (adapter instanceof SectionedBaseArrayAdapter<?>) {
			((SectionedBaseArrayAdapter<T>) adapter).clear();
		} else if (adapter instanceof RecyclerArrayAdapter<?>) {
			((RecyclerArrayAdapter<?>) adapter).clear();
		}
	}

	public Object get(Object key) {
		return mpAdditional.get(key);
	}

	public void put(Object key, Object value) {
		mpAdditional.put(key, value);
	}

	/**
	 * A missing key and a key stored with null both yield defaultValue.
	 */
	public Object get(Object key, Object defaultValue) {
		Object value = mpAdditional.get(key);
		if (value != null)
			return value;
		else
			return defaultValue;
	}

	/**
	 * Only views that implement IPullToRefresh are affected.
	 */
	public void onRefreshComplete() {
		if (listView instanceof IPullToRefresh<?>)
			((IPullToRefresh<?>) listView).onRefreshComplete();
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		if (listView instanceof IPullToRefresh<?>)
			((IPullToRefresh<?>) listView).setMode(mode);
	}

	@Override
	public String toString() {
		return "RequestBundle [isLoadingSucceedOneTime=" + isLoadingSucceedOneTime + ", isEndOfList=" + isEndOfList
				+ ", isRefreshing=" + isRefreshing + ", isOnPause=" + isOnPause + ", lastTargetID=" + lastTargetID
				+ ", startPoint=" + startPoint + ", displayCount=" + displayCount + ", isShowErrToast=" + isShowErrToast
				+ ", isPullFromStart=" + isPullFromStart + ", isRemovedAllData=" + isRemovedAllData + "]";
	}

}
