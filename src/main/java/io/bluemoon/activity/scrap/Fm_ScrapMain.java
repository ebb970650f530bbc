/*
 * Shows a collection's items in a grid where the header and the footer span the full row and each
 * item takes one cell. Pages load from the server as the last row comes into view. requestBundle
 * holds the paging state and takes the parsed items for the adapter. The owner's options menu
 * toggles the adapter's edit mode, in which the touch helper lets items be dragged; leaving the
 * mode posts the new order once, if anything moved. Renames and deletions come back through
 * onModifyCollection and onDeleteItem.
 */
package io.bluemoon.activity.scrap;

import android.os.Bundle;
import android.support.v7.recyclerview.LastItemVisibleListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.dialog.ScrapDialog;

import java.util.ArrayList;

/**
 * The items of one collection under its cover. Its owner renames it (tap on the cover), deletes it,
 * and in the edit mode drags items to a new order or removes them.
 */
public class Fm_ScrapMain extends FragmentForReplace {
	public ScrapCollectionDTO collectionDTO;
	/**
	 * Public so item rows can start drags; dragging starts no other way, since this helper turns
	 * long press off.
	 */
	public CustomItemTouchHelper itemTouchHelper;

	private RecyclerView rvItem;
	private AdapterItemList adapter;
	private RequestBundle<ScrapItemDTO> requestBundle;

	public Fm_ScrapMain() {
		super(R.layout.fm_scrap_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		collectionDTO = args.getParcelable(ScrapCollectionDTO.NAME);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		rvItem = (RecyclerView) v.findViewById(R.id.rvItem);
		adapter = new AdapterItemList(getRealActivity(), this);

		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AdapterItemList.COLUMNS);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// With 2 columns an item takes one of the two cells, while the header and the
				// empty note span both.
				return adapter.isBody(position) ? 1 : AdapterItemList.COLUMNS;
			}
		});
		rvItem.setLayoutManager(layoutManager);
		rvItem.setAdapter(adapter);

		itemTouchHelper = CustomItemTouchHelper.init(adapter);
		itemTouchHelper.attachToRecyclerView(rvItem);
		// Reaching the end asks for the next page from requestBundle's start point.
		rvItem.addOnScrollListener(new LastItemVisibleListener(rvItem) {
			@Override
			public void onLastItemVisible() {
				getItemList();
			}
		});

		// Built with the adapter so that loaded pages go into it.
		requestBundle = new RequestBundle<>(getActivity(), adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page is requested only while isReset is set, and clearing it stops a recreated
		// view from asking again.
		if (isReset) {
			isReset = false;
			getItemList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (collectionDTO != null)
			getRealActivity().setTitle(collectionDTO.name);
	}

	private void getItemList() {
		// Without a collection in the arguments nothing is requested.
		if (collectionDTO == null)
			return;

		String url = InitUrlHelper.getCollectionItemList(collectionDTO.collectionID, requestBundle.startPoint, requestBundle.displayCount);
		RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<ScrapItemDTO>() {
			@Override
			public Object OnParseData(ArrayList<ScrapItemDTO> arrTemp, String rawJson) {
				return ParseHelper.getCollectionItemList(arrTemp, rawJson);
			}
		});
	}

	private boolean isMine() {
		// Only the collection's owner gets the edit and delete menu.
		return collectionDTO != null && MainUserCtrl.getInstance().isMe(collectionDTO.userID);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isMine() && adapter != null) {
			inflater.inflate(R.menu.scrap_main, menu);
			// One item toggles the mode, and its title names the action it will take next.
			menu.findItem(R.id.mModify).setTitle(adapter.isModificationMode ? R.string.complete : R.string.edit);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.mModify) {
			setModificationMode(!adapter.isModificationMode);
			return true;
		} else if (id == R.id.mDeleteCollection) {
			ScrapDialog.deleteCollection(getRealActivity(), collectionDTO, new ScrapDialog.ScrapDialogListener() {
				@Override
				public void onDelete() {
					// The activity may be gone when the dialog returns; otherwise it closes rather
					// than keep showing the deleted collection.
					if (getActivity() != null)
						getActivity().finish();
				}
			});
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** leaving the edit mode saves a changed order */
	private void setModificationMode(boolean isModificationMode) {
		// The order is posted only when leaving the mode after a move, as the adapter's body list
		// in its current order, and the reply is not awaited.
		if (!isModificationMode && adapter.isOrderUpdated)
			RequestData.get().requestPost(InitUrlHelper.reorderItemInCollection(collectionDTO.collectionID, adapter.arrBody), null);

		// Cleared in both directions so that entering the mode starts with no pending change.
		adapter.isOrderUpdated = false;
		adapter.isModificationMode = isModificationMode;
		adapter.notifyDataSetChanged();
		// Rebuilds the menu so the toggle's title follows the mode.
		getActivity().supportInvalidateOptionsMenu();
	}

	/** an item was removed (VH_Item) */
	public void onDeleteItem() {
		// The count never goes below zero, e.g. 0 stays 0 and 3 becomes 2.
		if (collectionDTO.numItem > 0)
			collectionDTO.numItem--;
		adapter.notifyDataSetChanged();
	}

	/** the collection was renamed or got a new cover (VH_ScrapDialog) */
	public void onModifyCollection(ScrapCollectionDTO dto) {
		// The header reads collectionDTO from this fragment, so replacing it and rebinding shows
		// the new name and cover.
		collectionDTO = dto;
		getRealActivity().setTitle(dto.name);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected ScrapActivity getRealActivity() {
		return (ScrapActivity) getActivity();
	}
}
