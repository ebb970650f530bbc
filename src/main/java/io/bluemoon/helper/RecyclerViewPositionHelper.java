package io.bluemoon.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Visible item positions of a RecyclerView, whatever its LayoutManager.
 */
public class RecyclerViewPositionHelper {
	private final RecyclerView recyclerView;

	private RecyclerViewPositionHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
		if (recyclerView == null)
			throw new NullPointerException("Recycler View is null");
		return new RecyclerViewPositionHelper(recyclerView);
	}

	/** the largest adapter position among the attached children, or RecyclerView.NO_POSITION */
	public int findLastVisibleItemPosition() {
		int last = RecyclerView.NO_POSITION;
		// Child order need not match adapter order, so the largest position over all children is
		// taken.
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View child = recyclerView.getChildAt(i);
			// A child with no adapter position gives NO_POSITION (-1), which never beats a real
			// position.
			last = Math.max(last, recyclerView.getChildAdapterPosition(child));
		}
		return last;
	}
}
