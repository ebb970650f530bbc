/*
 * Calls the subclass's onLastItemVisible when scrolling stops with the adapter's last item on
 * screen. The position helper is built once from the RecyclerView given to the constructor, and
 * each idle scroll state compares its last visible position with the adapter's item count.
 */
package android.support.v7.recyclerview;

import android.support.v7.widget.RecyclerView;

import io.bluemoon.helper.RecyclerViewPositionHelper;

public abstract class LastItemVisibleListener extends RecyclerView.OnScrollListener {
	RecyclerViewPositionHelper mRecyclerViewHelper;
	RecyclerView recyclerView;

	public LastItemVisibleListener(RecyclerView recyclerView) {
		mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public final void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// The check runs only when scrolling settles, not on each onScrolled call, so a fling past
		// the end fires once.
		if (RecyclerView.SCROLL_STATE_IDLE == newState) {
			if (isLastItemVisible()) {
				onLastItemVisible();
			}
		}
	}

	private boolean isLastItemVisible() {
		final int lastVisibleItemPosition = mRecyclerViewHelper.findLastVisibleItemPosition();
		final int adapterItemCount = recyclerView.getAdapter().getItemCount();

		// With 10 items, the last index is 9, so this is true only when position 9 is visible.
		return lastVisibleItemPosition == adapterItemCount - 1;
	}

	// 상속을 통해 유저가 정의
	public abstract void onLastItemVisible();

}
