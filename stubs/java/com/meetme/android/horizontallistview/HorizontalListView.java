// Stand-in for com.meetme.android.horizontallistview.HorizontalListView: an AdapterView that lays its adapter's
// items in a row and scrolls them sideways (drag and fling), reusing the views that leave the screen.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** Adapter position of the first laid-out child, and its left edge relative to the padding. */
	private int firstPosition;
	private int firstLeft;
	private final List<List<View>> recycled = new ArrayList<List<View>>();
	/** View type of each child, to put it back in the right pool. */
	private final List<Integer> childTypes = new ArrayList<Integer>();
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private int lastFlingX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			firstPosition = 0;
			firstLeft = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollByPixels(Math.round(distanceX));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingX = 0;
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			// This stub turns taps into item clicks and does nothing on a long press, unlike the
			// library, which also reports item long clicks.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		recycled.clear();
		childTypes.clear();
		removeAllViewsInLayout();
		firstPosition = 0;
		firstLeft = 0;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	@Override
	public View getSelectedView() {
		// This stub always returns null, unlike the library, which returns the child at the
		// position last passed to setSelection while that child is on screen.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// This stub scrolls so that the position becomes the first item shown, unlike the library,
		// where setSelection only records the selected position and does not scroll.
		firstPosition = Math.max(0, position);
		firstLeft = 0;
		requestLayout();
	}

	private void scrollByPixels(int dx) {
		firstLeft -= dx;
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			scrollByPixels(x - lastFlingX);
			lastFlingX = x;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtainView(0);
			measureChild(child, heightMeasureSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			recycle(adapter.getItemViewType(0), child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount() && i < childTypes.size(); i++) {
			recycle(childTypes.get(i), getChildAt(i));
		}
		childTypes.clear();
		removeAllViewsInLayout();
		if (adapter == null || adapter.getCount() == 0) {
			firstPosition = 0;
			firstLeft = 0;
			return;
		}
		int count = adapter.getCount();
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (firstPosition >= count) {
			firstPosition = count - 1;
			firstLeft = 0;
		}
		// bring firstPosition to the first item that shows
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			firstLeft -= itemWidth(firstPosition, heightSpec);
		}
		if (firstPosition == 0 && firstLeft > 0) {
			firstLeft = 0;
		}
		int w;
		while (firstPosition < count - 1 && firstLeft + (w = itemWidth(firstPosition, heightSpec)) <= 0) {
			firstLeft += w;
			firstPosition++;
		}
		// don't leave a gap after the last item
		int x = firstLeft;
		for (int p = firstPosition; p < count && x < innerWidth; p++) {
			x += itemWidth(p, heightSpec);
		}
		if (x < innerWidth) {
			firstLeft += innerWidth - x;
			while (firstLeft > 0 && firstPosition > 0) {
				firstPosition--;
				firstLeft -= itemWidth(firstPosition, heightSpec);
			}
			if (firstPosition == 0 && firstLeft > 0) {
				firstLeft = 0;
			}
		}
		// lay the visible children out
		x = getPaddingLeft() + firstLeft;
		for (int p = firstPosition; p < count && x < getPaddingLeft() + innerWidth; p++) {
			View child = obtainView(p);
			measureChild(child, heightSpec);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			childTypes.add(adapter.getItemViewType(p));
			int childTop = getPaddingTop();
			// This stub lays children edge to edge with no divider between them, unlike the
			// library, which can draw a divider of a set width between items.
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int itemWidth(int position, int heightSpec) {
		View child = obtainView(position);
		measureChild(child, heightSpec);
		recycle(adapter.getItemViewType(position), child);
		return child.getMeasuredWidth();
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		View convert = null;
		if (type >= 0 && type < recycled.size() && !recycled.get(type).isEmpty()) {
			List<View> pool = recycled.get(type);
			convert = pool.remove(pool.size() - 1);
		}
		View child = adapter.getView(position, convert, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		return child;
	}

	private void recycle(int type, View child) {
		if (type < 0) {
			return;
		}
		while (recycled.size() <= type) {
			recycled.add(new ArrayList<View>());
		}
		recycled.get(type).add(child);
	}

	private void measureChild(View child, int heightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = heightSpec;
		if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, MeasureSpec.getSize(heightSpec)), MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
			}
		} else {
			childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, childHeightSpec);
	}
}
