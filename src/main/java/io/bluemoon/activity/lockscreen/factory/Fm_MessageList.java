/*
 * Lists saved lock messages read from the local database one page at a time, below a header row.
 * initViews sets the title, builds the adapter with its header item and uses a vertical layout.
 * onActivityCreated loads the first page when isReset is set, and starts over when the static
 * dataChanged flag, set by Fm_MessageAdd after a save, is true. getData and reset share the page
 * counter and the end and loading flags.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockMessageDTO;

import java.util.ArrayList;

/**
 * 생성된 멀티 락 리스트
 */
public class Fm_MessageList extends FragmentBase {
	private RecyclerView rvMessage;
	private TextView tvEmpty;
	private AdapMessage adapMessage;
	int pageIndex = 0;
	boolean isEndOfList = false;
	boolean isRefresing = false;

	int DISPLAY_COUNT = 10;

	/**
	 * Static, so a value set from Fm_MessageAdd is seen here; it is cleared once the reset it
	 * triggers has run.
	 */
	public static boolean dataChanged = false;

	public Fm_MessageList() {
		super(R.layout.fragment_fm__message_list);
	}

	public static Fm_MessageList newInstance(Bundle bundle) {
		Fm_MessageList fragment = new Fm_MessageList();
		fragment.setArguments(bundle);

		return fragment;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {
			// If both isReset and dataChanged are set, the first page is loaded and then reset
			// loads everything again from page 1.
			getData();
			isReset = false;

		}

		if(dataChanged){
			reset();
			dataChanged = false;
		}

		
	}


	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);

	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		getRealActivity().setTitle(getString(R.string.message_list));
		
		rvMessage = (RecyclerView) v.findViewById(R.id.rvMessage);
		tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);

		adapMessage = new AdapMessage(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int itemPosition = rvMessage.getChildAdapterPosition(v);
				LockMessageDTO item = (LockMessageDTO) adapMessage.getItem(itemPosition);

			}
		});
		
		adapMessage.addHeaderItem(13, new LockMessageDTO());		

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvMessage.setLayoutManager(layoutManager);

		rvMessage.setAdapter(adapMessage);

	}

	public void getData() {

		if (!isEndOfList && !isRefresing) {
			isRefresing = true;
			// Pages count from 1. A null result from getLockMessages marks the end and stops later
			// calls, while an empty list does not.
			pageIndex++;// page +1

			// 실제 로직
			ArrayList<LockMessageDTO> list = DBHandler.getInstance().getLockMessages(pageIndex, DISPLAY_COUNT);

			if (list != null) {
				adapMessage.addAll(list);
				isRefresing = false;
			} else
				isEndOfList = true;

			// The empty text is shown when the body list is null or has no rows, and hidden
			// otherwise.
			if ((adapMessage.arrBody == null) || (adapMessage.arrBody.size() == 0)) {
				tvEmpty.setVisibility(View.VISIBLE);
			} else {
				tvEmpty.setVisibility(View.GONE);
			}

		}

	}
	
	public void reset()
	{

		isEndOfList = false;
		isRefresing = false;
		pageIndex = 0;
		
		// The adapter is cleared and pageIndex was set to 0, so getData reloads from page 1 into
		// an empty list.
		adapMessage.clear();
		adapMessage.notifyDataSetChanged();
		
		
		getData();
	}
	
	@Override
	public FandomBaseActivity getRealActivity() {
		return ((FandomBaseActivity) getActivity());
	}
}
