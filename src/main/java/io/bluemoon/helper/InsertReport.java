/*
 * Files or withdraws a user's report about a target, always after a login check. The insertReport
 * overloads build a ReportDTO and call request; the int overload converts the artist id to a
 * string. deleteReport builds a DTO without a report type and calls deleteRequest. Both requests
 * fill in the reporter's device id and user index, send the URL from InitUrlHelper and hold
 * isWorking during the request. On success they call listener.OnComplete(null, null).
 */
package io.bluemoon.helper;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.utils.DeviceID;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

public class InsertReport {
	
	
	/**
	 * Shared by every report and delete call. It is set when a request thread starts and cleared
	 * when it ends or 500 ms after the start.
	 */
	static boolean isWorking = false;
	
	
	
	public static void insertReport(final FandomBaseActivity activity, final OnCommonCompleteListener<?, ?> listener, String artistID, int reportTarget, int reportType, long targetID, long targetUserID){

		ReportDTO reportDTO = new ReportDTO();

		reportDTO.artistID = artistID;
		reportDTO.reportTarget = reportTarget;
		reportDTO.reportType = reportType;
		reportDTO.targetID = targetID;
		reportDTO.targetUserID = targetUserID;
		
		request(activity, reportDTO, listener);

	}
	
	
	public static void insertReport(final FandomBaseActivity activity, final OnCommonCompleteListener<?, ?> listener, int artistID, int reportTarget, int reportType, long targetID, long targetUserID){
		insertReport(activity, listener, String.valueOf(artistID), reportTarget, reportType, targetID, targetUserID);
	}


	public static void deleteReport(final FandomBaseActivity activity, final OnCommonCompleteListener<?, ?> listener, String artistID, int reportTarget, long targetID){
		
		ReportDTO reportDTO = new ReportDTO();
		
		reportDTO.artistID = artistID;
		reportDTO.reportTarget = reportTarget;
		// reportType is left at the ReportDTO default, because a delete only needs the artist, the
		// target kind and the target id.
		reportDTO.targetID = targetID;
		
		deleteRequest(activity, reportDTO, listener);
		
	}
	
	
	
	private static void request(final FandomBaseActivity activity, final ReportDTO reportDTO, final OnCommonCompleteListener<?, ?> listener){
		// When logonCheck returns false the method returns without sending a request or showing a
		// toast.
		if(MainUserCtrl.getInstance().logonCheck(activity) == false){ return; }
		
		// The reporter fields are set only after the login check passes, at the point where
		// userInfo is read.
		reportDTO.reportUserUUID = DeviceID.get();
		reportDTO.reportUserID = MainUserCtrl.getInstance().userInfo.userIndex;
		
		String url = InitUrlHelper.insertReport(reportDTO);
		RequestData.get().request(url, new RequestDataListener() {

			public void OnFail() {
			}

			@Override
			public void OnThreadStart() {
				isWorking = true;


				// Clears the flag 500 ms after start even if the request has not finished.
				FandomHandler.with(activity).postDelayed(new Runnable() {
					public void run() {
						isWorking = false;
					}
				}, 500);
			}

			@Override
			public void OnThreadEnd() {
				isWorking = false;
			}


			public void OnDownloadComplete(String result, String rawJson) {
				
				int msgId = 0;
				
				// Checks run in order: devil user first, then already reported, then success. Only
				// success shows a toast and also calls the listener.
				if(RequestDataHelper.isDevilUser(result)){
					ViewUtil.showDevilUserNotiToast_Unformatted(activity, result);
				}else if( RequestDataHelper.isAlreadyReported(result) ){
					msgId = R.string.reportedAlready;
				}else if( RequestDataHelper.isSuccess(result) ){
					msgId = R.string.reportSucess;
					
					if(listener != null){
						listener.OnComplete(null, null);
					}
				}else{	msgId = R.string.reportFail; }

				if(msgId != 0){
					DialogUtil.getInstance().showToast(activity, msgId);
				}
			}
		});
	}
	
	
	
	private static void deleteRequest(final FandomBaseActivity activity, final ReportDTO reportDTO, final OnCommonCompleteListener<?, ?> listener){
		if(MainUserCtrl.getInstance().logonCheck(activity) == false){ return; }
		
		reportDTO.reportUserUUID = DeviceID.get();
		reportDTO.reportUserID = MainUserCtrl.getInstance().userInfo.userIndex;
		
		String url = InitUrlHelper.deleteReport(reportDTO);
		RequestData.get().request(url, new RequestDataListener() {

			public void OnFail() {
			}

			@Override
			public void OnThreadStart() {
				isWorking = true;


				FandomHandler.with(activity).postDelayed(new Runnable() {
					public void run() {
						isWorking = false;
					}
				}, 500);
			}

			@Override
			public void OnThreadEnd() {
				isWorking = false;
			}


			public void OnDownloadComplete(String result, String rawJson) {
				
				int msgId = 0;
				
				// A delete only tells success from failure: success calls the listener without a
				// toast, and any other result shows the report-fail toast.
				if( RequestDataHelper.isSuccess(result) ){
					if(listener != null){
						listener.OnComplete(null, null);
					}
				}else{	msgId = R.string.reportFail; }

				if(msgId != 0){
					DialogUtil.getInstance().showToast(activity, msgId);
				}
			}
		});
	}

	
}
