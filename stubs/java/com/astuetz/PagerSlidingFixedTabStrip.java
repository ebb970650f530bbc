// Stand-in for com.astuetz.PagerSlidingFixedTabStrip: fixed-width tabs for a ViewPager (the titles of its adapter,
// or the views of a CustomTabPagerAdapter) with an indicator that follows the paging.
package com.astuetz;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingFixedTabStrip extends LinearLayout {

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	private int currentPosition;
	private float currentOffset;
	private int textColor = 0xFF666666;
	private boolean onlyShowIndicator;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateSelection(position);
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				currentPosition = pager.getCurrentItem();
				currentOffset = 0f;
				invalidate();
			}
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	};

	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingFixedTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingFixedTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingFixedTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		indicatorHeight = (int) DimUtil.getPxByDp(context, 3);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(textColor);
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
			if (this.pager.getAdapter() != null) {
				this.pager.getAdapter().unregisterDataSetObserver(adapterObserver);
			}
		}
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(pageListener);
		pager.getAdapter().registerDataSetObserver(adapterObserver);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
		indicatorPaint.setColor(textColor);
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(textColor);
			}
		}
		invalidate();
	}

	/** Hides the tabs' content and keeps only the indicator line. */
	public void setOnlyShowIndicator(boolean onlyShowIndicator) {
		this.onlyShowIndicator = onlyShowIndicator;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(onlyShowIndicator ? INVISIBLE : VISIBLE);
		}
		invalidate();
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab;
			if (adapter instanceof CustomTabPagerAdapter) {
				tab = ((CustomTabPagerAdapter) adapter).getCustomTab(i);
			} else {
				TextView tv = new TextView(getContext());
				CharSequence title = adapter.getPageTitle(i);
				tv.setText(title == null ? "" : title);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setTextColor(textColor);
				tab = tv;
			}
			if (tab.getParent() instanceof ViewGroup) {
				((ViewGroup) tab.getParent()).removeView(tab);
			}
			if (!(tab.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			}
			final int position = i;
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tab.setVisibility(onlyShowIndicator ? INVISIBLE : VISIBLE);
			addView(tab);
		}
		currentPosition = Math.min(pager.getCurrentItem(), Math.max(count - 1, 0));
		currentOffset = 0f;
		updateSelection(currentPosition);
	}

	private void updateSelection(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0 || currentPosition >= count) {
			return;
		}
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = getChildAt(currentPosition + 1);
			left = left + (next.getLeft() - left) * currentOffset;
			right = right + (next.getRight() - right) * currentOffset;
		}
		int bottom = getHeight();
		canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
	}
}
