/*
 * Lays out a RecyclerView as three consecutive sections (headers, then body items, then footers)
 * that share one absolute position space. Header and footer entries are (view type, object) pairs,
 * and body items report their own view type. A view holder can be registered per view type, and
 * onCreateViewHolder returns that stored holder instead of asking the subclass for a new one. Each
 * mutator changes its list under a lock and then sends the matching notify call. Helper methods
 * convert between absolute positions and section positions, where section 0 is header, 1 is body
 * and 2 is footer.
 */
package android.support.v7.recyclerview;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * RecyclerView.Adapter를 상속받은 Abstract Class 로 RecyclerView.ViewHolder를 Array 구조로 관리하는 Class 
 * 
 * @file : RecyclerArrayAdapter.java
 */
@SuppressWarnings("unchecked")
public abstract class RecyclerArrayAdapter<T extends IViewType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Registered holders keyed by view type; once a type is registered, onCreateViewHolder returns
	 * this same instance for it.
	 */
	SparseArray<RecyclerView.ViewHolder> saViewType = new SparseArray<RecyclerView.ViewHolder>();
	public ArrayList<Pair<Integer, Object>> arrHeader = new ArrayList<Pair<Integer, Object>>();
	public ArrayList<Pair<Integer, Object>> arrFooter = new ArrayList<Pair<Integer, Object>>();
	public ArrayList<T> arrBody = new ArrayList<T>();

	/**
	 * Guards list changes in the mutators; the notify calls run after the block, except in
	 * resetHeader.
	 */
	private final Object mLock = new Object();

	// ///////////////////////////////////////////
	// Header,Footer 영역
	// ///////////////////////////////////////////

	public void addHeaderViewHolder(int viewType, RecyclerView.ViewHolder holder) {
		addHeader(viewType, holder, null);
	}

	public void addHeaderItem(int viewType, Object obj) {
		addHeader(viewType, null, obj);
	}

	public void addHeader(int viewType, RecyclerView.ViewHolder holder, Object obj) {
		synchronized (mLock) {
			if (holder != null) {
				saViewType.put(viewType, holder);
			}
			arrHeader.add(Pair.create(viewType, obj));
		}
		// The new header is the last one in the header section, so its absolute position is the
		// header count minus one; with two earlier headers it lands at 2.
		notifyItemInserted(getHeaderCount() - 1);
	}

	public void removeHeader(Pair<Integer, Object> pair) {
		int index = -1;
		synchronized (mLock) {
			// Pair equality compares both view type and object; a header's list index is also its
			// absolute position.
			index = arrHeader.indexOf(pair);
			if (index != -1) {
				arrHeader.remove(index);
			}
		}
		if (index != -1) {
			notifyItemRemoved(index);
		}
	}

	public void removeHeaderByItem(Object item) {
		if (item == null) {
			return;
		}
		// Only the first header whose object equals item is removed; any holder registered for its
		// view type stays registered.
		Iterator<Pair<Integer, Object>> iterator = arrHeader.iterator();
		while (iterator.hasNext()) {
			Pair<Integer, Object> header = iterator.next();
			if (item.equals(header.second)) {
				removeHeader(header);
				return;
			}
		}
	}

	public void resetHeader() {
		synchronized (mLock) {
			for (Pair<Integer, Object> header : arrHeader) {
				// Unregisters each header's view type, so later creation for that type falls back
				// to onCreateItemViewHolder.
				saViewType.remove((int) header.first);
			}
			arrHeader.clear();
			notifyDataSetChanged();
		}
	}

	public void addFooterViewHolder(int viewType, RecyclerView.ViewHolder holder) {
		addFooter(viewType, holder, null);
	}

	private void addFooter(int viewType, RecyclerView.ViewHolder holder, Object obj) {
		synchronized (mLock) {
			if (holder != null) {
				saViewType.put(viewType, holder);
			}
			arrFooter.add(Pair.create(viewType, obj));
		}
		// The footer is appended after every other row, so its absolute position is the total
		// count minus one.
		notifyItemInserted(getItemCount() - 1);
	}

	// ///////////////////////////////////////////
	// Body 영역
	// ///////////////////////////////////////////

	public void addAll(int pos, Collection<T> arr) {
		synchronized (mLock) {
			// pos -1 means append at the end; any other value is a body index, and
			// ArrayList.addAll throws if it is out of range.
			if (pos != -1) {
				arrBody.addAll(pos, arr);
			} else {
				arrBody.addAll(arr);
			}
		}
		notifyDataSetChanged();
	}

	public void addAll(Collection<T> arr) {
		addAll(-1, arr);
	}

	public void clear() {
		clear(false);
	}

	public void clear(boolean withHeaderFooter) {
		synchronized (mLock) {
			arrBody.clear();
			// Registered holders in saViewType are left in place even when headers and footers are
			// cleared.
			if (withHeaderFooter) {
				arrHeader.clear();
				arrFooter.clear();
			}
		}
		notifyDataSetChanged();
	}

	public void remove(int absolutePosition) {
		if(isBody(absolutePosition)){
			synchronized (mLock) {
				// Positions outside the body section are ignored by the isBody check above.
				arrBody.remove(getSectionPosition(1, absolutePosition));
			}
			notifyItemRemoved(absolutePosition);
		}
	}
	
	public void remove(T track) {
		int pos = -1;
		synchronized (mLock) {
			// The index is taken before removal so the notified position is header count plus the
			// old body index; -1 means not found, and nothing is notified.
			pos = arrBody.indexOf(track);
			arrBody.remove(track);
		}
		if (pos != -1) {
			notifyItemRemoved(getHeaderCount() + pos);
		}
	}

	public void add(T track) {
		synchronized (mLock) {
			arrBody.add(track);
		}
		// The position is recomputed with indexOf, which returns the first equal element in the
		// body.
		notifyItemInserted(arrBody.indexOf(track) + getHeaderCount());
	}

	public void add(int index, T track) {
		synchronized (mLock) {
			arrBody.add(index, track);
		}
		notifyItemInserted(arrBody.indexOf(track) + getHeaderCount());
	}

	public int getBodyCount() {
		return arrBody.size();
	}

	public int getHeaderCount() {
		return arrHeader.size();
	}

	private int getFooterCount() {
		return arrFooter.size();
	}

	public int getItemCountExceptFooter() {
		return getHeaderCount() + getBodyCount();
	}

	public void move(int from_BodySectionPos, int to_BodySectionPos) {
		// Both arguments are body indexes; with 2 headers, moving body 0 to 3 notifies absolute 2
		// to 5.
		T c = arrBody.get(from_BodySectionPos);
		arrBody.remove(from_BodySectionPos);
		arrBody.add(to_BodySectionPos, c);
		notifyItemMoved(getAbsolutePosition(1, from_BodySectionPos), getAbsolutePosition(1, to_BodySectionPos));
	}

	public void moveWithAbsolutePosition(int from, int to) {
		// Both absolute positions must lie in the body section to map to valid body indexes.
		final int fromBody = getSectionPosition(1, from);
		final int toBody = getSectionPosition(1, to);

		if (fromBody != toBody) {
			if (fromBody < toBody) {
				// Adjacent swaps shift every element in between by one slot; body [A,B,C,D] moved
				// from 0 to 2 becomes [B,C,A,D].
				for (int i = fromBody; i < toBody; i++) {
					Collections.swap(arrBody, i, i + 1);
				}
			} else {
				for (int i = fromBody; i > toBody; i--) {
					Collections.swap(arrBody, i, i - 1);
				}
			}
			notifyItemMoved(from, to);
		}
	}

	// 절대 포지션으로 해당하는 아이템의 객체를 추출한다
	public T getItem(int absolutePosition) {
		T item = null;

		if (isBody(absolutePosition)) {
			item = arrBody.get(getSectionPosition(1, absolutePosition));
		} else if (isHeader(absolutePosition)) {
			try {
				// A header object is returned only if it casts to IViewType; otherwise the result
				// is null. Footer positions also yield null.
				item = (T) (IViewType) arrHeader.get(absolutePosition).second;
			} catch (ClassCastException e) {
				return null;
			}
		}

		return item;
	}

	public ArrayList<T> getArrBody() {
		return arrBody;
	}

	public void notifyItemChanged(T obj) {
		// The absolute position is the header count plus the body index.
		notifyItemChanged(arrBody.indexOf(obj) + getHeaderCount());
	}

	public void notifyItemRemoved(T obj) {
		notifyItemRemoved(arrBody.indexOf(obj) + getHeaderCount());
	}

	// //////////////////////////////////////////////////////////////

	public int getSectionPosition(int section, int absolutePosition) {
		int result = -1;
		switch (section) {
			case 0:
				// Returns -1 when the position is outside the section or the section is unknown;
				// with 2 headers and 5 body items, absolute 8 in section 2 gives 8 - 7 = 1.
				if (isHeader(absolutePosition)) {
					result = absolutePosition;
				}
				break;
			case 1:
				if (isBody(absolutePosition)) {
					result = absolutePosition - getHeaderCount();
				}
				break;
			case 2:
				if (isFooter(absolutePosition)) {
					result = absolutePosition - (getBodyCount() + getHeaderCount());
				}
				break;
		}
		return result;
	}

	public int getAbsolutePosition(int section, int sectionPosition) {
		int result = -1;
		switch (section) {
			case 0:
				// Inverse of getSectionPosition; an out-of-range section position gives -1.
				if (getHeaderCount() > sectionPosition) {
					result = sectionPosition;
				}
				break;
			case 1:
				if (getBodyCount() > sectionPosition) {
					result = sectionPosition + getHeaderCount();
				}
				break;
			case 2:
				if (getFooterCount() > sectionPosition) {
					result = sectionPosition + getBodyCount() + getHeaderCount();
				}
				break;
		}
		return result;
	}

	// 해당 절대 포지션이 Body 영역에 해당하는지 검사
	public boolean isBody(int absolutePosition) {
		// The body occupies the range [headerCount, headerCount + bodyCount); with 2 headers and 3
		// items, that is 2 to 4.
		return getHeaderCount() <= absolutePosition && getItemCountExceptFooter() > absolutePosition;
	}

	public boolean isHeader(int absolutePosition) {
		// There is no lower bound, so negative positions also count as header.
		return getHeaderCount() > absolutePosition;
	}

	public boolean isFooter(int absolutePosition) {
		return getItemCountExceptFooter() <= absolutePosition && getItemCount() > absolutePosition;
	}

	// //////////////////////////////////////////////////////////////

	@Override
	public final int getItemViewType(int absolutePosition) {
		int result = -1;
		if (isHeader(absolutePosition)) {
			// Header and footer types come from their pairs; a body row takes the item's own type,
			// or -1 when no item is found.
			result = arrHeader.get(absolutePosition).first;
		} else if (isFooter(absolutePosition)) {
			result = arrFooter.get(getSectionPosition(2, absolutePosition)).first;
		} else {
			T item = getItem(absolutePosition);
			if (item != null) {
				result = getItem(absolutePosition).getViewType();
			}
		}
		return result;
	}

	@Override
	public int getItemCount() {
		return getBodyCount() + getHeaderCount() + getFooterCount();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A holder registered for this type takes precedence over subclass creation.
		RecyclerView.ViewHolder holder = saViewType.get(viewType);
		if (holder == null) {
			holder = onCreateItemViewHolder(parent, viewType);
		}
		return holder;
	}

	// 유저가 정의
	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The position is re-read from the holder instead of using the passed argument.
		position = holder.getPosition();
		if (isHeader(position)) {
			// Header holders whose view type is 1011 are not bound.
			if (holder.getItemViewType() != 1011) {
				onBindHeaderViewHolder(holder, position);
			}
		} else if (isFooter(position)) {
			onBindFooterViewHolder(holder, position);
		} else {
			onBindBodyViewHolder(holder, position);
		}
	}

	// 유저가 정의
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	// 유저가 정의
	public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	// 유저가 정의
	public abstract void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position);
}
