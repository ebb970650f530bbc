// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshViewPager: pull-to-refresh (the served library's
// PullToRefreshBase) around a ViewPager, pulled sideways past its first or last page.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context, attrs);
		pager.setId(View.generateViewId());
		return pager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		return adapter != null && getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
	}
}
