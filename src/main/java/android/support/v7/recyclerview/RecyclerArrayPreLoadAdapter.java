/*
 * Adds image prefetching to the sectioned adapter. A scroll listener added in the constructor
 * calls preLoadImage each time scrolling stops. That call finds the lowest visible position from
 * the layout manager and has Glide preload the images for the next few positions, using links from
 * getPreLoadLink. lastVisibleItemPosition holds the position the bottom must reach before the next
 * window is requested, and clear resets it.
 */
package android.support.v7.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

/**
 * RecyclerArrayAdapter에 미리 이미지를 로딩하는 기능을 추가함
 */
public abstract class RecyclerArrayPreLoadAdapter<T extends IViewType> extends RecyclerArrayAdapter<T> {
	// 미리 로딩하는 갯수
	private final int DEFAULT_PRELOAD_RANGE = 2;

	Context context;
	RecyclerView.LayoutManager layoutManager;
	int lastVisibleItemPosition = 0;

	public RecyclerArrayPreLoadAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		// The layout manager is read once here, so it must already be set on the RecyclerView, and
		// one set later is not seen.
		this.layoutManager = recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					preLoadImage();
				}
			}
		});
	}

	@Override
	public void clear(boolean withHeaderFooter) {
		// Resetting the threshold lets preloading start again from the top once the list is
		// refilled.
		lastVisibleItemPosition = 0;
		super.clear(withHeaderFooter);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindHeaderViewHolder(holder, position);
        /*
         * 1010 타입 헤더는 StaggeredGrid에서 한줄 채움
         */
		if(holder.getItemViewType() == 1010) {
			if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
				StaggeredGridLayoutManager.LayoutParams param = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
				param.setFullSpan(true);
			}

		}
	}

	// layoutManager 형태에 따라 몇개 까지 Preloading 할것인지 설정함
	public int getPreLoadRange() {
		// Linear layouts fetch 2 items ahead, and grid layouts fetch one row of spanCount items.
		// Any other manager uses the default.
		int preLoadCount = DEFAULT_PRELOAD_RANGE;
		if (layoutManager instanceof LinearLayoutManager) {
			preLoadCount = 2;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			preLoadCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof GridLayoutManager) {
			preLoadCount = ((GridLayoutManager) layoutManager).getSpanCount();
		}
		return preLoadCount;
	}

	public void preLoadImage() {
		try {
            int bottomVisibleItemPosition = -1;
			if (layoutManager instanceof LinearLayoutManager) {
				final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
				bottomVisibleItemPosition = lm.findLastVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				final StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) layoutManager;
				final int spanCount = sgm.getSpanCount();
				// A staggered grid reports one last visible position per span, and the largest of
				// them is taken as the bottom.
				final int[] lastPosition = new int[spanCount];
				sgm.findLastVisibleItemPositions(lastPosition);
				for (int i : lastPosition) {
					if (bottomVisibleItemPosition < i) {
						bottomVisibleItemPosition = i;
					}
				}
			} else if (layoutManager instanceof GridLayoutManager) {
				final GridLayoutManager gm = (GridLayoutManager) layoutManager;
                bottomVisibleItemPosition = gm.findLastVisibleItemPosition();
            }

			// With a range of 2 and the bottom at 5, positions 6 and 7 are requested and the
			// threshold becomes 7. An idle stop at 6 then does nothing, and one at 7 requests 8
			// and 9.
			if (bottomVisibleItemPosition >= lastVisibleItemPosition) {
                preLoadImage(bottomVisibleItemPosition);
                lastVisibleItemPosition = bottomVisibleItemPosition + getPreLoadRange();
			}
		} catch (Throwable e) {
			// Any error is only logged, so a failed preload never breaks scrolling.
			L.p("preLoadImage 에러 : " + e);
		}
	}

	private void preLoadImage(int bottomVisibleItemPosition) {
		// 가장 하단에 위치한 아이템 부터 Pre-Load한다
		int startPoint = bottomVisibleItemPosition + 1;

		// 미리 로딩이 가능한 여유분이 남아있는지 확인
		if (getItemCount() > startPoint + getPreLoadRange()) {
			// The window is requested only when at least one item lies past it. With 9 items, a
			// start of 6 and a range of 2, the check 9 > 8 holds and positions 6 and 7 are loaded.
			for (int i = startPoint; i < startPoint + getPreLoadRange(); i++) {
				String link = getPreLoadLink(i);
				if (!StringUtil.isEmpty(link)) {
					// context의 activity가 destroyed 인지 체크
					if (ActivityUtil.isDestroyed(context)) {
						break;
					}
					// Glide's preload fetches the image into its cache without a target view, so
					// the later bind can load it from the cache.
					Glide.with(context)
							.load(link)
							.preload();
				}
			}
		}
	}

	// 해당 절대 포지션 아이템의 Pre-Load할 이미지 링크
	public abstract String getPreLoadLink(int position);
}
