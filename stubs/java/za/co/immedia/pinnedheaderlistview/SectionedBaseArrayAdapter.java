// Stand-in for za.co.immedia.pinnedheaderlistview.SectionedBaseArrayAdapter: a list adapter over an array of items
// grouped in sections; each section starts with its header row. A subclass tells the sections and makes the views.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SectionedBaseArrayAdapter<T> extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	protected final Context context;
	protected final ArrayList<T> list = new ArrayList<T>();

	public SectionedBaseArrayAdapter(Context context, List<T> items) {
		this.context = context;
		if (items != null) {
			list.addAll(items);
		}
	}

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/** Number of rows: every section's header and items. */
	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** The section that the row at this list position belongs to. */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + getCountForSection(s) + 1;
			if (position >= start && position < end) {
				return s;
			}
			start = end;
		}
		return Math.max(0, getSectionCount() - 1);
	}

	/** The index within its section of the item at this list position; -1 for a section header. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + getCountForSection(s) + 1;
			if (position >= start && position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}
}
