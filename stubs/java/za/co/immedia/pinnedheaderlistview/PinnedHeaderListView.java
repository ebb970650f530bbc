// Stand-in for za.co.immedia.pinnedheaderlistview.PinnedHeaderListView: a ListView over a SectionedBaseArrayAdapter
// that draws the header of the section at the top over the list, pushed up by the next section's header.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private SectionedBaseArrayAdapter<?> sectionedAdapter;
	private View pinnedHeader;
	private int pinnedSection = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseArrayAdapter ? (SectionedBaseArrayAdapter<?>) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionedAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= sectionedAdapter.getCount()) {
			return;
		}
		int section = sectionedAdapter.getSectionForPosition(first);
		View header = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
		if (header != pinnedHeader || section != pinnedSection || header.isLayoutRequested()) {
			measureHeader(header);
		}
		pinnedHeader = header;
		pinnedSection = section;

		// the next section's header row pushes the pinned one up
		int offset = 0;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= sectionedAdapter.getCount()) {
				break;
			}
			View child = getChildAt(i);
			if (position > first && sectionedAdapter.isSectionHeader(position)) {
				if (child.getTop() - top < header.getHeight()) {
					offset = child.getTop() - top - header.getHeight();
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), top + offset);
		canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
		header.draw(canvas);
		canvas.restoreToCount(save);
	}

	private void measureHeader(View header) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}
}
