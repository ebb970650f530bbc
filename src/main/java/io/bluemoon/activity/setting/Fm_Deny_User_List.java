/*
 * Lists the users stored in the local deny table. The rows are read synchronously from DBHandler
 * while a progress dialog is showing. A runnable posted to the front of the handler's queue then
 * attaches the adapter. Message 1001, sent 100 ms later, dismisses the dialog.
 */
package io.bluemoon.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.DenyUserDTO;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class Fm_Deny_User_List extends FragmentForReplace {
	
	public Fm_Deny_User_List() {
		super(R.layout.fm_deny_user_list);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDenyUserList();
	}
	
	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.controllDenyUser);
		super.onResume();
	}
	
	public ListView lvDenyUserList;
	public TextView tvEmpty;
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		lvDenyUserList = (ListView) v.findViewById(R.id.lvDenyUserList);
		tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
	}
	
	private DenyUserListAdapter denyUserListAdapter;
	
	private void getDenyUserList() {
		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.loading);
		final ArrayList<DenyUserDTO> arrayList = DBHandler.getInstance().getDenyUserList();
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				denyUserListAdapter = new DenyUserListAdapter(Fm_Deny_User_List.this, arrayList);
				lvDenyUserList.setAdapter(denyUserListAdapter);
				// With an empty list the visibilities are left alone, so the layout's defaults for
				// the list and tvEmpty decide what is shown.
				if (arrayList.size() > 0) {
					lvDenyUserList.setVisibility(View.VISIBLE);
					tvEmpty.setVisibility(View.GONE);
				}
			}
		});
		// Keeps the dialog up for at least 100 ms even though the read has already finished.
		handler.sendEmptyMessageDelayed(1001, 100);

	}
	
	/**
	 * Only message 1001 is acted on; every other code falls through to default and is ignored.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				DialogUtil.getInstance().dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity) getActivity();
	}
}
