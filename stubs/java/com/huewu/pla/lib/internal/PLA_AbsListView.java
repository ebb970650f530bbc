// Stand-in for com.huewu.pla.lib.internal.PLA_AbsListView: the list base of MultiColumnListView, here the framework
// ListView with the library's own scroll listener type.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PLA_AbsListView extends ListView {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		int SCROLL_STATE_TOUCH_SCROLL = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		int SCROLL_STATE_FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		if (listener == null) {
			setOnScrollListener((AbsListView.OnScrollListener) null);
			return;
		}
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(PLA_AbsListView.this, toItemPosition(firstVisibleItem), toItemPosition(firstVisibleItem + visibleItemCount) - toItemPosition(firstVisibleItem), toItemPosition(totalItemCount));
			}
		});
	}

	/** Maps a row of the list to the position of the first adapter item it shows; a plain list has one item per row. */
	protected int toItemPosition(int row) {
		return row;
	}
}
