/*
 * Shows the event join row of a notice in a RecyclerView and links its two buttons. The list
 * button opens the joined-users list for the notice. The join button is disabled once the event
 * has ended; otherwise, for a logged-in user, the join state is fetched from the server and stored
 * on the NoticeDTO before the button is set to "participated" or "participate". Tapping
 * "participate" opens Fm_dlg_ParticipationInfo, passing the fragment kept by setDTO so that it can
 * be marked as joined.
 */
package io.bluemoon.activity.agency;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.notice.Fm_NoticeList_Base;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VH_EventJoin extends RecyclerView.ViewHolder {

	public TextView butEventJoin;
	public View butEventJoinList;
	private Fm_NoticeList_Base fm;

	public VH_EventJoin(View itemView) {
		super(itemView);
		butEventJoin = (TextView) itemView.findViewById(R.id.butEventJoin);
		butEventJoinList = (View) itemView.findViewById(R.id.butEventJoinList);
	}
	

    public static VH_EventJoin create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_eventjoin, parent, false);
        return new VH_EventJoin(v);
    }
    

    public void setDTO(final FandomBaseActivity activity, Fm_NoticeList_Base fm, final NoticeDTO dto){
    	// fm has to be stored before setButEventJoin, because the join click handler passes it to
    	// the dialog.
    	this.fm = fm;
    	setButEventJoin(activity, dto);
    	butEventJoinList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("noticeCode", dto.noticeCode);
				activity.replaceMainFragment(Fm_EventJoinedUserList.class, args, true);
			}
		});
    }
    
    
    private void setButEventJoin(final FandomBaseActivity activity, final NoticeDTO dto){
		Calendar today = Calendar.getInstance();
		// An ended event gets a disabled button and no click handler is set, so nothing is
		// fetched.
		if( today.after(dto.event_end) ){
			butEventJoin.setText(R.string.endEvent);
			butEventJoin.setEnabled(false);
		}else{
			butEventJoin.setEnabled(true);
			
		    if( MainUserCtrl.getInstance().isLogon() ){
				String url = InitUrlHelper.getEventInfo(1, dto.noticeCode);
				RequestData.get().request(url, new RequestDataListener() {
					@Override
					public void OnDownloadComplete(String result, String rawJson) {
						if( RequestDataHelper.isSuccess(result) ){
				    		try {
				    			JSONObject obj = new JSONObject(rawJson);
				    			boolean isJoined = obj.getBoolean("isJoined");
				    			// The result is cached on the DTO; if parsing fails, the
				    			// previously stored isJoinedEvent is used below.
				    			dto.isJoinedEvent = isJoined;
				    		} catch (JSONException e) {
				    			e.printStackTrace();
				    		}
							setButEventJoinAction(activity, dto.noticeCode, dto.isJoinedEvent);
						}else{
							setButEventJoinAction(activity, dto.noticeCode, false);
						}
					}
					
					@Override
					public void OnFail() {
						setButEventJoinAction(activity, dto.noticeCode, false);
					}
				});
		    }else{
		    	// Without a login the button reads "participate"; the click then goes through
		    	// logonCheck.
		    	setButEventJoinAction(activity, dto.noticeCode, false);
		    }
		}
	}
	
	private void setButEventJoinAction(final FandomBaseActivity activity, final int noticeCode, final boolean isJoined ) {
		if( isJoined ){
			butEventJoin.setText(R.string.participated);
			butEventJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.getInstance().showToast(activity, R.string.alreadyJoinedEvent );
				}
			});
		}else{
			butEventJoin.setText(R.string.participate);
			butEventJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens only when logonCheck returns true.
					if( MainUserCtrl.getInstance().logonCheck(activity) ){
						Fm_dlg_ParticipationInfo dlg = Fm_dlg_ParticipationInfo.newInstance(noticeCode, fm );
						dlg.show( activity.getSupportFragmentManager(), "empty");
					}
				}
			});
		}
	}


}
