/*
 * Checks the installed app version against a server version and prompts an update. check fetches
 * JSON and parses it into a VersionInfoDTO. It limits the prompt to once a day unless the update
 * is mandatory, then compares versions, and doUpdate shows the dialog. The activity given to the
 * constructor is used for every dialog, string and store launch.
 */
package io.bluemoon.helper;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class VersionChecker {
	
	String 						url = "https://db.versionhost.example/idol/checkVersion.do?artistID=179917";
	FragmentActivity 				activity;
	
	public VersionChecker(FragmentActivity activity) {
		this.activity = activity;
	}
	
	public void check() {
		
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String redirectURL_Server, String jsonData) {

				VersionInfoDTO versionInfoDTO = parsingJson_VersionCheck(jsonData);
				
				if(versionInfoDTO != null) {
					
					// 무한 창이 열리는 현상 제거를 위해 하루에 한번씩만 업데이트 창이 열리도록 한다.
					boolean isUpdatedToday = NetworkUtil.isUpdatedToday(activity, "versionCheck");
					
					// The day is recorded before comparing, so a day with no newer version still
					// uses up that day's check.
					if(!isUpdatedToday || versionInfoDTO.isMustUpdate) {	// 오늘 날짜로 업데이트 한 적이 없거나, mustUpdate 일땐
						
						//업데이트 날짜를 가져오는 곳에서 DB에 해당 날짜를 업데이트 해버린다.
						DBHandler.getInstance().insertUpdateDay("versionCheck");
						
						// String.replace removes literal dots, then both strings lose their last
						// two characters, e.g. "1.4.05" becomes "1405" then "14". A string shorter
						// than two characters throws, which is ignored, leaving the comparison
						// with whatever was cut so far.
						String currVersion = CommonUtil.getVersion(activity).replace(".", "");
						String serverVersion = versionInfoDTO.version;
						try
						{
							currVersion = currVersion.substring(0, currVersion.length() - 2);
							serverVersion = serverVersion.substring(0, serverVersion.length() - 2);
						}
						catch( Exception e ){}
						
						// A longer digit string counts as newer, e.g. "100" over "99"; equal
						// lengths compare by characters, e.g. "15" against "14" gives 1 and
						// prompts.
						int result = serverVersion.length() != currVersion.length()
								? serverVersion.length() - currVersion.length()
								: serverVersion.compareTo(currVersion);
						if(result >= 1) {
							doUpdate(versionInfoDTO);
						}
					}
				}
			}
		});
	}
	
	private void doUpdate(final VersionInfoDTO versionInfoDTO)
	{
		String strText;
		
		// Uses the server notice unless it is null or the literal text "null", in which case the
		// built-in message is used.
		if( versionInfoDTO.notice != null && true != "null".equals(versionInfoDTO.notice) )
			strText = versionInfoDTO.notice;
		else
			strText = activity.getString(R.string.needUpdate);
		
		// Mandatory updates get a single-button dialog that opens the store and finishes the
		// activity; otherwise Yes opens the store and No does nothing.
		if(versionInfoDTO.isMustUpdate)
		{
			strText = strText + "<br><br>" + activity.getString(R.string.mustUpdate);
			DialogUtil.getInstance().showSingleDialog(
					activity, 0, strText, true, false,
					new Fm_Dlg_Default.DlgSingleListener() {
						
						@Override
						public void OnClick_Yes(Fm_Dlg_Default dlg) {
							CommonUtil.connectStore(activity, versionInfoDTO.packageName);
							activity.finish();
						}
					});
		}
		else
		{
			DialogUtil.getInstance().showYesNoDialog(
					activity, 0, strText, true,
					new Fm_Dlg_Default.DlgYesNoListener() {
						
						@Override
						public void OnClick_Yes(Fm_Dlg_Default dlg) {
							CommonUtil.connectStore(activity, versionInfoDTO.packageName);
						}
						
						@Override
						public void OnClick_No(Fm_Dlg_Default dlg) { }
					});
		}
	}
	
	
	private VersionInfoDTO parsingJson_VersionCheck(String jsonData) {

		JSONObject json = null;
		JSONObject json_data = null;

		VersionInfoDTO versionInfoDTO = null;

		try{
			json = new JSONObject(jsonData);

			// packageName은 서버 json에 있지만, 데이터영역에 속하지 않으므로 결과의 error, data 값을 보고 처리하는 부분에 들어가지 않는다.
			String packageName = "";
			// packageName is read from the top level and defaults to empty; the remaining fields
			// come from the nested versionInfo object.
			if(json.has("packageName"))
				packageName = json.getString("packageName");

			// A missing versionInfo gives null here, so the next line throws; that and malformed
			// JSON are caught and return null, which check ignores. Missing fields default to ""
			// and false.
			json_data = json.optJSONObject("versionInfo");

			String version = json_data.optString("version");
			boolean mustUpdate = json_data.optBoolean("mustUpdate");
			String notice = json_data.optString("notice");

			versionInfoDTO = new VersionInfoDTO();
			versionInfoDTO.version = version;
			versionInfoDTO.isMustUpdate = mustUpdate;
			versionInfoDTO.notice = notice;
			versionInfoDTO.packageName = packageName;

		}catch(Exception e){
			System.out.println("parsingJson_VersionCheck 에러 : "+e);
		}
		return versionInfoDTO;

	}
}
