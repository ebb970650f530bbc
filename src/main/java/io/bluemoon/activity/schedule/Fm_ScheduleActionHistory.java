/*
 * Lists the schedule action history in an expandable list, fetched page by page and optionally
 * filtered to pending entries. resetListView clears the adapter, drops the paging pivot and builds
 * a fresh RequestBundle, and then startParse sends the request for the first page. The first
 * successful response records the current GMT time as pivotTime, which every later request sends
 * along with the page index and filter. A spinner in the options menu switches between All and
 * Pending and resets the list; the spinner stays hidden unless the parsed response carries an
 * Integer of at least 100. Other screens, such as the register dialog, call resetListView to force
 * a reload.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.daltator.fandomMainLibrary.R;
import com.widget.NDSpinner;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;

public class Fm_ScheduleActionHistory extends FragmentForReplace
{
	MenuItem mFilter;

	public ExpandableListView lvScheduleHistory;
	private ScheduleHistoryAdapter scheduleHistoryAdapter;

	/**
	 * String resource ids, listed in spinner position order; onItemSelected maps a position back
	 * to its id.
	 */
	private ArrayList<Integer> filterList = new ArrayList<>();
	/**
	 * Taken from the arguments in setThrowArguments and sent unchanged with every request.
	 */
	private int pageIndex = 0;

	public  boolean isAutoRefreshing = false;

	/**
	 * Null until the first response arrives; resetListView sets it back to null so a reloaded list
	 * starts without a pivot.
	 */
	private String pivotTime = null;
	private boolean isFirst = true;


	public Fm_ScheduleActionHistory()
	{
		super(R.layout.fm_schedule_action_history);
	}


	@Override
	public void setThrowArguments(Bundle b)
	{
		pageIndex = b.getInt("pageIndex");
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		resetListView();
	}


	/**
	 * Replaced on every reset, and passed both to the URL builder and to the request.
	 */
	public RequestBundle<ScheduleHistoryDTO> requestBundle;

	@Override
	public void initViews(LayoutInflater inflater, View v)
	{
		lvScheduleHistory = (ExpandableListView) v.findViewById(R.id.lvScheduleHistory);
		scheduleHistoryAdapter = new ScheduleHistoryAdapter(this);
		lvScheduleHistory.setAdapter(scheduleHistoryAdapter);
	}


	enum Filter {All, Pending}

	private Filter filter = Filter.All;
	/**
	 * Becomes true on the spinner's first callback; only callbacks after that change the filter.
	 */
	boolean isInitSp = false;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.schedule_action_history, menu);

		mFilter  = menu.findItem(R.id.mFilter);
		NDSpinner spFilter = (NDSpinner) MenuItemCompat.getActionView(mFilter);
		// Hidden until OnDownloadSuccess sees a large enough value from parsing.
		mFilter .setVisible(false);

		filterList.clear();
		filterList.add(R.string.allPost);
		filterList.add(R.string.pending);
		FilterActionHistoryAdapter adapter = new FilterActionHistoryAdapter(getActivity(), R.layout.listitem_sp_language, R.layout.vs_textview, filterList);
		adapter.setDropDownViewResource(R.layout.vs_textview);
		spFilter.setAdapter(adapter);
		spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				// The first callback comes from the spinner's initial layout, not from the user
				if( isInitSp == false ) { isInitSp = true; return; }

				// The allPost id selects All; any other id selects Pending.
				int strId = filterList.get(position);
				if(strId == R.string.allPost)
				{
					filter = Filter.All;
				} else
				{
					filter = Filter.Pending;
				}
				resetListView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		getRealActivity().setTitle(R.string.scheduleHistory);
		getRealActivity().setBarItemVisible(0);
		getRealActivity().closeAndDisableDrawer();
	}


	public void resetListView()
	{
		// The old rows are removed and the view is notified before the new request goes out, so
		// stale entries don't stay on screen while it loads.
		scheduleHistoryAdapter.clear();
		scheduleHistoryAdapter.notifyDataSetChanged();
		pivotTime = null;
		isFirst = true;
		// Uses lvScheduleHistory and the adapter from initViews, so this works only after the view
		// exists; onActivityCreated meets that requirement.
		requestBundle = new RequestBundle<>(getActivity(), lvScheduleHistory, scheduleHistoryAdapter);
		startParse();
	}


	@Override
	public ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

	public void startParse()
	{
		SchedulePageDTO dto = new SchedulePageDTO();
		dto.pageIndex = pageIndex;
		dto.displayCount = ScheduleListBaseActivity.HistoryDisplayCount;
		dto.pivotTime = pivotTime;
		dto.filter = filter.name();
		// The artist id is a String parsed to int, so a non-numeric value throws
		// NumberFormatException; when it is null, dto.artistID keeps its default.
		if( getRealActivity().getArtistID() != null )
		dto.artistID = Integer.parseInt(getRealActivity().getArtistID());

		RequestArrayData.get().request(InitUrlHelper.getScheduleHistory(dto, requestBundle, ScheduleListBaseActivity.languageCode), requestBundle, false,
		               new RequestArrayDataListener<ScheduleHistoryDTO>()
		               {
			               @Override
			               public Object OnParseData(ArrayList<ScheduleHistoryDTO> arrTemp, String rawJson)
			               {
				               return ParseHelper.getScheduleHistory(arrTemp, rawJson);
			               }

			               @Override
			               public void OnDownloadSuccess(RequestBundle<ScheduleHistoryDTO> requestBundle, ArrayList<ScheduleHistoryDTO> arrTemp,  Object additionalDataFromParsing)
			               {
				               // The pivot is the time the first response arrives, not the time it
				               // was requested; resetListView restores isFirst so the next load
				               // takes a new pivot.
				               if( isFirst)
				               {
					               isFirst = false;
					               pivotTime = DateUtil.getTodayAtGMT("yyyy/MM/dd HH:mm:ss");
				               }

				               scheduleHistoryAdapter.addAll(arrTemp);
				               scheduleHistoryAdapter.notifyDataSetChanged();
				               isAutoRefreshing = false;

					           // For example, a parsed value of 120 shows the filter, while 99
					           // hides it; a non-Integer value leaves its visibility unchanged.
					           if( mFilter != null && additionalDataFromParsing instanceof Integer )
					           {
						           if( (int) additionalDataFromParsing >= 100 ) mFilter .setVisible(true);
						           else mFilter .setVisible(false);
					           }
			               }

		               });
	}
}
