/*
 * Lists collections as rows under one header row whose view holder is kept, so setModificationMode
 * can update the header directly as well as rebinding every row. Each row reads isModificationMode
 * when bound. In the mode it shows move and delete buttons and drops the row's click; otherwise a
 * tap goes to the owning Fm_Collection. A touch-down on the move button asks that fragment's
 * itemTouchHelper to start a drag, and every move sets isOrderUpdated so the owner can tell that
 * the order changed.
 */
package io.bluemoon.activity.scrap;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.Fm_Collection;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.dialog.ScrapDialog;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

/**
 * The collections of a user (Fm_Collection, Fm_ScrapItem). Its header (VH_ModifyCollection) switches its owner
 * into the mode where collections are dragged to a new order or deleted.
 */
public class AdapterCollectionList extends RecyclerArrayAdapter<ScrapCollectionDTO> {
	/**
	 * The header's view type; onCreateItemViewHolder turns every other type into a collection row.
	 */
	private static final int VIEW_TYPE_MODIFY = 1;

	public boolean isModificationMode = false;
	/**
	 * Set by each move and never cleared in this class; the owner reads and resets it.
	 */
	public boolean isOrderUpdated = false;

	private FandomBaseActivity activity;
	private Fm_Collection fm;
	private boolean usable;
	/**
	 * Null until the header is first created, which is why setModificationMode checks it before
	 * use.
	 */
	private VH_ModifyCollection vhModify;

	/** usable: the header offers the modification mode */
	public AdapterCollectionList(FandomBaseActivity activity, Fm_Collection fm, boolean usable) {
		this.activity = activity;
		this.fm = fm;
		this.usable = usable;
		addHeaderItem(VIEW_TYPE_MODIFY, null);
	}

	public void setModificationMode(boolean isModificationMode) {
		this.isModificationMode = isModificationMode;
		// The header is set directly because no header bind is overridden here, so rebinding alone
		// would not change it.
		if (vhModify != null)
			vhModify.setStatus(isModificationMode);
		// Rebinding every row is what shows or hides the move and delete buttons and swaps the row
		// click.
		notifyDataSetChanged();
	}

	@Override
	public void moveWithAbsolutePosition(int from, int to) {
		isOrderUpdated = true;
		super.moveWithAbsolutePosition(from, to);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_MODIFY) {
			vhModify = VH_ModifyCollection.init(activity, this, parent, usable);
			// The status is applied at creation, since a header made later must match the current
			// mode.
			vhModify.setStatus(isModificationMode);
			return vhModify;
		}
		return new VH_Collection(LayoutInflater.from(activity).inflate(R.layout.listitem_collection, parent, false));
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		((VH_Collection) holder).setDTO(getItem(position));
	}

	class VH_Collection extends RecyclerView.ViewHolder {
		ImageView ivCover;
		TextView tvName;
		TextView tvNumItem;
		View ivScrapped;
		View butMove;
		View butDelete;

		VH_Collection(View v) {
			super(v);
			ivCover = (ImageView) v.findViewById(R.id.ivCover);
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvNumItem = (TextView) v.findViewById(R.id.tvNumItem);
			ivScrapped = v.findViewById(R.id.ivScrapped);
			butMove = v.findViewById(R.id.butMove);
			butDelete = v.findViewById(R.id.butDelete);
		}

		void setDTO(final ScrapCollectionDTO dto) {
			tvName.setText(dto.name);
			// The count fills the string's placeholder, e.g. numItem 3 gives that resource's text
			// with 3 in it.
			tvNumItem.setText(activity.getString(R.string.numItemInCollection, dto.numItem));
			// A collection without its own cover image falls back to the drawable the DTO picks.
			if (!StringUtil.isEmpty(dto.coverImage))
				GlideHelper.display(activity, dto.coverImage, ivCover);
			else
				ivCover.setImageResource(dto.getCoverDrawableID());
			ivScrapped.setVisibility(dto.isScrapped ? View.VISIBLE : View.GONE);

			butMove.setVisibility(isModificationMode ? View.VISIBLE : View.GONE);
			butDelete.setVisibility(isModificationMode ? View.VISIBLE : View.GONE);
			butMove.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// A drag starts on touch-down rather than on long press; itemTouchHelper is
					// checked because the fragment may not have made one.
					if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN && fm.itemTouchHelper != null)
						fm.itemTouchHelper.startDrag(VH_Collection.this);
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
			butDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row is removed only after the dialog reports that the collection was
					// deleted.
					ScrapDialog.deleteCollection(activity, dto, new ScrapDialog.ScrapDialogListener() {
						@Override
						public void onDelete() {
							// The row is removed by its DTO rather than the position it had when
							// bound, which drags may have changed.
							remove(dto);
						}
					});
				}
			});

			if (isModificationMode) {
				// Holders are reused, so the click is cleared explicitly to keep taps in the mode
				// from opening a collection.
				itemView.setOnClickListener(null);
			} else {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The fragment decides what a tap does; Fm_ScrapItem puts its item into
						// the tapped collection.
						fm.onCollectionClicked(dto);
					}
				});
			}
		}
	}
}
