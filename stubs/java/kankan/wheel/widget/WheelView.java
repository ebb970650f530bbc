// Stand-in for kankan.wheel.widget.WheelView: a vertical picker that scrolls through an adapter's items and
// snaps the nearest one to its centre line, which is the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends ScrollView {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_CHECK_DELAY = 50;

	private final LinearLayout itemsLayout;
	private final Paint linePaint = new Paint();
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int itemHeight;
	private int lastScrollY = -1;
	private boolean pendingScroll;

	private final Runnable snapCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() == lastScrollY) {
				snapToNearest();
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, SNAP_CHECK_DELAY);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		itemsLayout = init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = init(context);
	}

	private LinearLayout init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		setWillNotDraw(false);
		return layout;
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		itemsLayout.removeAllViews();
		itemHeight = 0;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			View item = adapter.getItem(i, null, itemsLayout);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getItemsCount() - 1)));
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		pendingScroll = true;
		if (itemHeight > 0 && itemsLayout.getHeight() > 0) {
			scrollTo(0, currentItem * itemHeight);
			pendingScroll = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemsLayout.getChildCount() > 0) {
			View first = itemsLayout.getChildAt(0);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
					? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
		}
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		// blank space above the first and below the last item lets every item reach the centre line
		int space = Math.max(0, (height - getPaddingTop() - getPaddingBottom() - itemHeight) / 2);
		if (itemsLayout.getPaddingTop() != space) {
			itemsLayout.setPadding(0, space, 0, space);
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScroll && itemHeight > 0) {
			scrollTo(0, currentItem * itemHeight);
			pendingScroll = false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!pendingScroll && itemHeight > 0 && adapter != null && adapter.getItemsCount() > 0) {
			currentItem = Math.max(0, Math.min(Math.round(t / (float) itemHeight), adapter.getItemsCount() - 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			removeCallbacks(snapCheck);
			postDelayed(snapCheck, SNAP_CHECK_DELAY);
		}
		return handled;
	}

	private void snapToNearest() {
		if (itemHeight > 0) {
			smoothScrollTo(0, currentItem * itemHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight <= 0) {
			return;
		}
		float top = getScrollY() + getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}
}
