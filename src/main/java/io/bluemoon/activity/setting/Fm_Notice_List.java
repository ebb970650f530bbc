/*
 * Shows server notices in an expandable list. When isReset is set, a new adapter with no initial
 * data is attached. Every onActivityCreated then requests the notice list through
 * RequestArrayData, with a RequestBundle holding the activity, list view and adapter. Parsing is
 * handed to ParseHelper, and each successful download's items are appended to the adapter.
 */
package io.bluemoon.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.notice.AdapterNoticeList;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.NoticeDTO;

import java.util.ArrayList;

public class Fm_Notice_List extends FragmentForReplace {

	private ExpandableListView lvNoticeList;
	private AdapterNoticeList noticeListAdapter;

	public Fm_Notice_List() {
		super(R.layout.fm_notice_list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {
			noticeListAdapter = new AdapterNoticeList(getRealActivity(), null);
			lvNoticeList.setAdapter(noticeListAdapter);
		}
		// Runs on every onActivityCreated, not only on reset. Results are appended with addAll, so
		// the success callback relies on noticeListAdapter having been set.
		getNoticeList();
	}

	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.noticeList);
		super.onResume();
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvNoticeList = (ExpandableListView) v.findViewById(R.id.lvNoticeList);
	}

	private void getNoticeList() {
		RequestArrayData.get().request(InitUrlHelper.getNoticeList(),
				new RequestBundle(getActivity(), lvNoticeList, noticeListAdapter), false,
				new RequestArrayDataListener<NoticeDTO>() {

					@Override
					public Object OnParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
						// Delegates turning rawJson into entries of arrTemp to
						// ParseHelper.getNoticeList and returns its result as the listener's parse
						// output.
						return ParseHelper.getNoticeList(arrTemp, rawJson);
					}

					@Override
					public void OnDownloadSuccess(RequestBundle<NoticeDTO> requestBundle,
							ArrayList<NoticeDTO> arrTemp, Object additionalDataFromParsing) {
						noticeListAdapter.addAll(arrTemp);
					}

				});
	}

	@Override
	protected SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity) getActivity();
	}
}
