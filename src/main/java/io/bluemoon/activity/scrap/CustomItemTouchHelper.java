package io.bluemoon.activity.scrap;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags the body rows of a RecyclerArrayAdapter to a new place (the caller starts a drag with startDrag);
 * no long-press drag and no swipe.
 */
public class CustomItemTouchHelper extends ItemTouchHelper {

	public CustomItemTouchHelper(Callback callback) {
		super(callback);
	}

	public static CustomItemTouchHelper init(final RecyclerArrayAdapter<?> adapter) {
		// All four directions are allowed because the items sit in a grid.
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		// Swipe directions are 0, so rows are never swiped away.
		return new CustomItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragFlags, 0) {
			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
				int fromPos = from.getAdapterPosition();
				int toPos = to.getAdapterPosition();
				// Refusing moves from or onto a header or footer keeps them at their places.
				// Positions are absolute adapter positions, as isBody and moveWithAbsolutePosition
				// take them.
				if (!adapter.isBody(fromPos) || !adapter.isBody(toPos))
					return false;
				adapter.moveWithAbsolutePosition(fromPos, toPos);
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}
		});
	}
}
