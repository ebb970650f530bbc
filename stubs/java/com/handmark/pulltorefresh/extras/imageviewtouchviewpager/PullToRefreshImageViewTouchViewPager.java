// Stand-in for com.handmark.pulltorefresh.extras.imageviewtouchviewpager.PullToRefreshImageViewTouchViewPager:
// pull-to-refresh (the served library's PullToRefreshBase) around an ImageViewTouchViewPager, pulled sideways
// past its first or last page.
package com.handmark.pulltorefresh.extras.imageviewtouchviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import it.sephiroth.android.library.viewpager.ImageViewTouchViewPager;

public class PullToRefreshImageViewTouchViewPager extends PullToRefreshBase<ImageViewTouchViewPager> {

	public PullToRefreshImageViewTouchViewPager(Context context) {
		super(context);
	}

	public PullToRefreshImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ImageViewTouchViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ImageViewTouchViewPager pager = new ImageViewTouchViewPager(context, attrs);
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
