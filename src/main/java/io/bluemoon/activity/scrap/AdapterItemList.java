/*
 * Lays out a collection's items in a grid of COLUMNS squares, with one header row for the
 * collection and one footer row that is visible only when there are no items. Item rows are built
 * and bound by VH_Item, which is handed this adapter. Fm_ScrapMain sets and reads
 * isModificationMode and isOrderUpdated, and every move marks isOrderUpdated.
 */
package io.bluemoon.activity.scrap;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.utils.DimUtil;

/** The items of a collection (Fm_ScrapMain): the collection's cover on top, a note when it is empty. */
public class AdapterItemList extends RecyclerArrayAdapter<ScrapItemDTO> {
	public static final int COLUMNS = 2;
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_EMPTY = 2;

	public ScrapActivity activity;
	public Fm_ScrapMain fm;
	public LayoutInflater inflater;
	/** the side of an item's square */
	public int width;
	public boolean isModificationMode = false;
	public boolean isOrderUpdated = false;

	public AdapterItemList(ScrapActivity activity, Fm_ScrapMain fm) {
		this.activity = activity;
		this.fm = fm;
		this.inflater = activity.getLayoutInflater();
		// The screen width is split evenly, e.g. 1080 pixels gives squares of 540.
		this.width = DimUtil.getScreenWidth(activity) / COLUMNS;
		addHeaderItem(VIEW_TYPE_HEADER, null);
		addFooterViewHolder(VIEW_TYPE_EMPTY, null);
	}

	public void onDeleteItem(ScrapItemDTO dto) {
		remove(dto);
	}

	@Override
	public void moveWithAbsolutePosition(int from, int to) {
		// Marks the order so that Fm_ScrapMain.setModificationMode posts it when the edit mode
		// ends.
		isOrderUpdated = true;
		super.moveWithAbsolutePosition(from, to);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_HEADER)
			return VH_ScrapMainHeader.init(inflater, parent);
		if (viewType == VIEW_TYPE_EMPTY)
			return VH_viewForEmptyList.init(activity, parent);
		return new VH_Item(VH_Item.getView(inflater, parent));
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		((VH_ScrapMainHeader) holder).setCollectionDTO(activity, fm);
	}

	/**
	 * The footer is rebound with the list, so its note appears once the last item is removed and
	 * hides when items arrive.
	 */
	@Override
	public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		((VH_viewForEmptyList) holder).setVisibility(getBodyCount() == 0);
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		((VH_Item) holder).setDTO(this, getItem(position));
	}
}
