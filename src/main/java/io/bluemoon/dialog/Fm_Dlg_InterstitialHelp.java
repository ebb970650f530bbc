/*
 * Fetches one help entry for a given help type and shows it as an interstitial dialog unless it
 * has been seen before. show builds the URL and starts the request. The callback parses the "help"
 * object and checks it with isValidDTO, and only then creates the dialog with the DTO attached.
 * The overridden getters feed the base class's views, and do-not-show type 0 makes a checked close
 * record the entry as no longer first run.
 */
package io.bluemoon.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.HelpDTO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fm_Dlg_InterstitialHelp extends Fm_Dlg_InterstitialNoti_Base{
	HelpDTO helpDTO;
	
	public static void show(FragmentActivity activity, int helpType){
		String url = InitUrlHelper.getHelp(activity, helpType);
		Fm_Dlg_InterstitialHelp.requestNoticeAndShow(activity.getSupportFragmentManager(), url);
	}
	
	private static void requestNoticeAndShow(final FragmentManager fragmentManager, String url) {
		RequestData.get().request(url, new RequestDataListener() {
			
			@Override
			public void OnDownloadComplete(String str, String JsonStr) {
				JSONObject json;
				try {
					json = new JSONObject(JsonStr);
					// If the "help" object is missing or malformed, the JSONException is caught
					// below and no dialog appears.
					HelpDTO dto = HelpDTO.parse(json.getJSONObject("help"));
					
					//도움말 있다 -> 확인 (이미 봤다면 패스 (봤다는 기록은 이미 저장이 되어야 한다.)
					if(Fm_Dlg_InterstitialHelp.isValidDTO(dto)){
						Fm_Dlg_InterstitialHelp fm_Dlg_InterstitialHelp = new Fm_Dlg_InterstitialHelp();
						fm_Dlg_InterstitialHelp.helpDTO = dto;
						// The help DTO's type, turned into a string, is the fragment tag.
						fm_Dlg_InterstitialHelp.show(fragmentManager, dto.type + "");
					}
				} catch (JSONException e) { }
			}
		});
	}
	
	private static boolean isValidDTO(HelpDTO dto) {
		boolean isValid = false;
		if(dto == null) {return false;}
		// Type 0 makes the entry valid only while Check still reports its uid as a first run.
		isValid = !Fm_Dlg_InterstitialHelp.isShowCheck(0, dto.uid);
		return isValid;
	}
	
	/**
	 * Each getter falls back to an empty value when no DTO is attached, so the base class never
	 * receives a null title, contents or key.
	 */
	@Override protected boolean checkDTO() { return helpDTO != null; }
	@Override protected String getTitle() { return checkDTO() ? helpDTO.title : ""; }
	@Override protected ArrayList<Content> getContents() { return checkDTO() ? helpDTO.getContents() : new ArrayList<Content>(); }
	@Override protected String getItemKey() { return checkDTO() ? helpDTO.uid : ""; }
	@Override protected int getHeaderTitleRes() { return R.string.help2; }
	@Override protected int getDoNotShowType() { return 0; }
}
