/*
 * Shows a pull-to-refresh list of messages for one POST_FILTER and keeps it filled from the
 * network. newInstance stores the filter's ordinal in the arguments, and setThrowArguments turns
 * it back into the enum. initViews must set lvMessage before onActivityCreated builds the adapter
 * and the shared RequestBundle and loads the first batch. getData is the single fetch path, used
 * by the first load, by pull-to-refresh and by reloadData; pulling from the start resets the
 * bundle first. As a MoreDialog.RedrawManager it removes, redraws or refreshes rows after another
 * screen changes a message.
 */
package io.bluemoon.activity.eachStar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.bluemoon.activity.timelinebase.MoreDialog;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class Fm_EachStarBoard extends FragmentBase implements MoreDialog.RedrawManager {
	
	
	public Fm_EachStarBoard() {
		super(R.layout.fm_currstar_each_board);
	}
	
	public static Fm_EachStarBoard newInstance(POST_FILTER postFilter) {
		Fm_EachStarBoard fm_Board = new Fm_EachStarBoard();
		Bundle args = new Bundle();
		// Only the ordinal is stored, so the enum's constant order must be the same when
		// setThrowArguments reads it back.
		args.putInt(POST_FILTER.class.getName(), postFilter.ordinal());
		fm_Board.setArguments(args);
		return fm_Board;
	}
	
	@Override
	protected void setThrowArguments(Bundle args) {
		// Reverses newInstance: for example, ordinal 0 maps to the first POST_FILTER constant.
		postFilter = POST_FILTER.values()[args.getInt(POST_FILTER.class.getName())];
	}
	
	PullToRefreshListView lvMessage;
	AdapterCurrStarEachBoard lvMessageAdapter;
	private POST_FILTER postFilter; 
	
	// The reset comes first, so the fetch starts again from the newest messages instead of going
	// on from the last pivot.
	public void reloadData() {
		clear();
		getData(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter and bundle are built only while isReset is true, and the flag is cleared at
		// once, so a later onActivityCreated keeps the existing list and its paging state.
		if (isReset) {
			isReset = false;
			lvMessageAdapter = new AdapterCurrStarEachBoard(getRealActivity(), this);
			lvMessage.setAdapter(lvMessageAdapter);
			
			requestBundle = new RequestBundle<MessageDTO>(getActivity(), lvMessage, lvMessageAdapter);
			// parentNum 0 and the filter's value go into every request built from this bundle.
			requestBundle.put("parentNum", 0);
			requestBundle.put("target", postFilter.value);
			
			getData(false);
		}
	}

	protected void getData(final boolean isPullFromStart) {
		// Once the fragment is detached, getRealActivity would be null, so the request is skipped.
		if (getActivity() != null) {
			final String url = InitUrlHelper.getMessageList(getRealActivity().getArtistID(), requestBundle);

			// The direction is set on the bundle after the URL is built, so RequestArrayData can
			// read it when the response arrives.
			requestBundle.isPullFromStart = isPullFromStart;
			
			RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<MessageDTO>() {
				@Override
				public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
					return ParseHelper.getMessageList(arrTemp, rawJson);
				}

				@Override
				public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
					// The first parsed message's registTime becomes the pivot for the next
					// request.
					return arrTemp.get(0).registTime;
				}
			});
		}
	}
	
	protected void initViews(LayoutInflater inflater, View v) {
		lvMessage = (PullToRefreshListView)v;
		lvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				boolean isPullFromStart = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
				// Pulling from the start clears the paging state to fetch the newest messages;
				// pulling from the end keeps it so the next older batch loads.
				if (isPullFromStart) {
					clear();
				}
				
				getData(isPullFromStart);
			}
		});
	}

	public RequestBundle<MessageDTO> requestBundle;

	// requestBundle stays null until onActivityCreated creates it, so a refresh before that point
	// does nothing here.
	private void clear() {
		if (requestBundle != null) {
			requestBundle.reset();
		}
	}
	
	@Override
	protected EachStarBaseActivity getRealActivity() {
		return (EachStarBaseActivity)getActivity();
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
		// The adapter holds only MessageDTO rows, so other MessageBaseDTO kinds are ignored.
		if (messageDTO instanceof MessageDTO) {
			lvMessageAdapter.remove((MessageDTO)messageDTO);
		}
	}

	@Override
	public void redrawSingleRow(final MessageBaseDTO messageDTO) {
		// The redraw is posted through handler to run later, and the view is checked again at that
		// time.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (lvMessage != null && lvMessage.getRefreshableView() != null) {
					ViewUtil.redrawRow(lvMessage.getRefreshableView(), messageDTO);	
				}
			}
		});
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
		if (lvMessageAdapter != null) {
			lvMessageAdapter.notifyDataSetChanged();
		}
	}

}
