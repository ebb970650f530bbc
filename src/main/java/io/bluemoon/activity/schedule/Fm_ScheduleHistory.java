/*
 * Loads the schedule history into a ListView page by page. initViews builds the adapter and a
 * RequestBundle bound to the list and adapter, then asks for the first page. Each
 * getScheduleHistoryList call sends pageIndex, the fixed filter "All", the artist, the language
 * and pivotTime, and appends the parsed rows to the adapter. pivotTime is null for the first
 * request and is fixed after the first success, so later pages go out with the same moment.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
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

/**
 * The schedule's history as a plain list (AdapterScheduleHistory): who reported which schedule and what became
 * of it, of one schedule ("pageIndex") or of all; the adapter asks for the next page near the list's end.
 */
public class Fm_ScheduleHistory extends FragmentForReplace {
	public RequestBundle<ScheduleHistoryDTO> requestBundle;

	private ListView lvScheduleHistory;
	private AdapterScheduleHistory adapter;
	/**
	 * Read from the "pageIndex" argument, 0 when it is absent; nothing here changes it, so every
	 * page request carries the same value.
	 */
	private int pageIndex = 0;
	/**
	 * Stays null until the first successful page, then holds that moment as GMT text.
	 */
	private String pivotTime = null;

	public Fm_ScheduleHistory() {
		super(R.layout.fm_schedule_history);
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		pageIndex = args.getInt("pageIndex", 0);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvScheduleHistory = (ListView) v.findViewById(R.id.lvScheduleHistory);
		adapter = new AdapterScheduleHistory(getRealActivity(), this);
		lvScheduleHistory.setAdapter(adapter);
		// requestBundle has to exist before the first request, because both the URL builder and
		// the request take it.
		requestBundle = new RequestBundle<ScheduleHistoryDTO>(getActivity(), lvScheduleHistory, adapter);
		getScheduleHistoryList();
	}

	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(R.string.scheduleHistory);
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

	/** the next page of the history */
	public void getScheduleHistoryList() {
		SchedulePageDTO dto = new SchedulePageDTO();
		dto.pageIndex = pageIndex;
		dto.pivotTime = pivotTime;
		dto.filter = "All";
		dto.artistID = Integer.parseInt(getRealActivity().getArtistID());

		// Falls back to the system's language on every call without storing it in the shared
		// field.
		String languageCode = ScheduleListBaseActivity.languageCode != null
				? ScheduleListBaseActivity.languageCode : ScheduleListBaseActivity.getDefaultLanguageCode();

		RequestArrayData.get().request(InitUrlHelper.getScheduleHistory(dto, requestBundle, languageCode), requestBundle, false,
				new RequestArrayDataListener<ScheduleHistoryDTO>() {
					@Override
					public Object OnParseData(ArrayList<ScheduleHistoryDTO> arrTemp, String rawJson) {
						return ParseHelper.getScheduleHistory(arrTemp, rawJson);
					}

					@Override
					public void OnDownloadSuccess(RequestBundle<ScheduleHistoryDTO> requestBundle,
							ArrayList<ScheduleHistoryDTO> arrTemp, Object additionalDataFromParsing) {
						// Only the first successful page sets pivotTime, to the current GMT time
						// formatted as yyyy/MM/dd HH:mm:ss; later pages leave it as it is.
						if (pivotTime == null)
							pivotTime = DateUtil.getTodayAtGMT("yyyy/MM/dd HH:mm:ss");
						// Rows are appended with notification off, then one notify runs, so the
						// list redraws once per page rather than once per row.
						adapter.setNotifyOnChange(false);
						adapter.addAll(arrTemp);
						adapter.notifyDataSetChanged();
					}
				});
	}
}
