/*
 * Shows a user's scrap collections as a paged list and reloads it from the top on every resume.
 * The user ID comes from the arguments, or from the signed-in user when none was set. initViews
 * wires the adapter, the drag helper, the add button and the request bundle, in that order.
 * getCollectionList then fetches pages using the bundle's start point and count. The last visible
 * row pulls the next page, and the adapter calls onCollectionClicked to open a collection.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.v7.recyclerview.LastItemVisibleListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.scrap.AdapterCollectionList;
import io.bluemoon.activity.scrap.CustomItemTouchHelper;
import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.dialog.ScrapDialog;

import java.util.ArrayList;

/**
 * The scrap collections of a user (argument "userID", the signed-in user by default). Its owner adds collections,
 * drags them to a new order or deletes them; a tap opens a collection.
 */
public class Fm_Collection extends FragmentForReplace {
	protected long userID;
	protected AdapterCollectionList adapter;
	protected RequestBundle<ScrapCollectionDTO> requestBundle;
	public CustomItemTouchHelper itemTouchHelper;

	private RecyclerView rvCollection;
	private View butAddCollection;

	public Fm_Collection() {
		super(R.layout.fm_collection);
	}

	@Override
	protected void initValuesBeforeInitviews() {
		// Zero means no user was set, so the list falls back to the signed-in user's own
		// collections.
		if (userID == 0)
			userID = MainUserCtrl.getInstance().userInfo.userIndex;
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		// A missing "userID" key keeps whatever value the field already holds.
		userID = args.getLong("userID", userID);
	}

	/** whether the collections may be reordered and deleted here */
	protected boolean isModifiable() {
		// Its result is handed to the adapter when it is built, so a subclass that overrides it
		// changes what the rows allow.
		return MainUserCtrl.getInstance().isMe(userID);
	}

	protected int getTitleRes() {
		return R.string.collectionList;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {

		rvCollection = (RecyclerView) v.findViewById(R.id.rvCollection);
		butAddCollection = v.findViewById(R.id.butAddCollection);

		adapter = new AdapterCollectionList(getRealActivity(), this, isModifiable());
		rvCollection.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvCollection.setAdapter(adapter);
		// The helper drives dragging through the adapter, so it is built from the adapter before
		// it is attached to the list.
		itemTouchHelper = CustomItemTouchHelper.init(adapter);
		itemTouchHelper.attachToRecyclerView(rvCollection);
		// Reaching the last row requests the next page; which page that is comes from the bundle's
		// start point.
		rvCollection.addOnScrollListener(new LastItemVisibleListener(rvCollection) {
			@Override
			public void onLastItemVisible() {
				getCollectionList();
			}
		});

		// Only the owner sees the add button; the dialog receives this fragment, not just the
		// activity.
		butAddCollection.setVisibility(MainUserCtrl.getInstance().isMe(userID) ? View.VISIBLE : View.GONE);
		butAddCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScrapDialog.insertCollection(getRealActivity(), Fm_Collection.this);
			}
		});

		// Created last, around the adapter that parsed pages fill; getCollectionList needs it, so
		// no request can run before this line.
		requestBundle = new RequestBundle<>(getActivity(), adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(getTitleRes());
		// Reloads from the first page on every resume, so changes made inside a collection show on
		// return.
		resetCollectionList();
	}

	protected String getCollectionListUrl() {
		// The two zero arguments are passed as they stand; paging comes only from the bundle's
		// start point and display count.
		return InitUrlHelper.getCollectionList(userID, 0, 0, requestBundle.startPoint, requestBundle.displayCount);
	}

	private void getCollectionList() {
		RequestArrayData.get().request(getCollectionListUrl(), requestBundle, new RequestArrayDataListener<ScrapCollectionDTO>() {
			@Override
			public Object OnParseData(ArrayList<ScrapCollectionDTO> arrTemp, String rawJson) {
				return ParseHelper.getCollectionList(arrTemp, rawJson);
			}
		});
	}

	/** loads the collections again (after one was added or changed) */
	public void resetCollectionList() {
		// Resets the bundle with the given flags before requesting, so the load starts over
		// instead of continuing after the last page.
		requestBundle.reset(true, false);
		getCollectionList();
	}

	public void onCollectionClicked(ScrapCollectionDTO dto) {
		ScrapActivity.startActivityCollection(getRealActivity(), dto);
	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}
}
