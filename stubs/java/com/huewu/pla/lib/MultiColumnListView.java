// Stand-in for com.huewu.pla.lib.MultiColumnListView: a list that lays its adapter's items in columns
// (rows of N cells over the framework ListView, which scrolls and recycles them).
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

	private static final int DEFAULT_COLUMNS = 2;

	private int columnCount = DEFAULT_COLUMNS;
	private ListAdapter itemAdapter;

	public MultiColumnListView(Context context) {
		super(context);
		init(null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setDivider(null);
		setDividerHeight(0);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("plaColumnNumber".equals(attrs.getAttributeName(i))) {
					columnCount = Math.max(1, attrs.getAttributeIntValue(i, DEFAULT_COLUMNS));
				}
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		itemAdapter = adapter;
		// This stub lays items in aligned rows, each row as tall as its tallest cell, unlike the
		// library, whose columns stack their items independently in a staggered layout.
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	protected int toItemPosition(int row) {
		int headers = getHeaderViewsCount();
		if (itemAdapter == null || row <= headers) {
			return row;
		}
		int items = itemAdapter.getCount();
		int rows = (items + columnCount - 1) / columnCount;
		int r = row - headers;
		if (r <= rows) {
			return headers + Math.min(r * columnCount, items);
		}
		return headers + items + (r - rows);
	}

	/** Groups the items of the wrapped adapter into rows of columnCount cells. */
	private class RowAdapter extends BaseAdapter {

		private final ListAdapter items;

		RowAdapter(ListAdapter items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int row) {
			return items.getItem(row * columnCount);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean isEnabled(int row) {
			// This stub never enables a row, so the list reports no item clicks for rows, unlike
			// the library, which reports a click on each item.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			items.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			int[] types;
			if (convertView instanceof LinearLayout && convertView.getTag() instanceof int[]) {
				rowView = (LinearLayout) convertView;
				types = (int[]) rowView.getTag();
			} else {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				types = new int[columnCount];
				rowView.setTag(types);
			}
			for (int col = 0; col < columnCount; col++) {
				int position = row * columnCount + col;
				View old = col < rowView.getChildCount() ? rowView.getChildAt(col) : null;
				View cell;
				if (position < items.getCount()) {
					int type = items.getItemViewType(position);
					cell = items.getView(position, old != null && types[col] == type ? old : null, rowView);
					types[col] = type;
					cell.setVisibility(View.VISIBLE);
				} else {
					// an empty cell keeps the last row's items as wide as the others
					cell = old != null && types[col] == -1 ? old : new View(getContext());
					types[col] = -1;
					cell.setVisibility(View.INVISIBLE);
				}
				ViewGroup.LayoutParams lp = cell.getLayoutParams();
				int height = lp != null && lp.height >= 0 ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT;
				LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0, height, 1f);
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
					cellLp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
				}
				cell.setLayoutParams(cellLp);
				if (cell != old) {
					if (old != null) {
						rowView.removeViewAt(col);
					}
					if (cell.getParent() instanceof ViewGroup) {
						((ViewGroup) cell.getParent()).removeView(cell);
					}
					rowView.addView(cell, col);
				}
			}
			return rowView;
		}
	}
}
