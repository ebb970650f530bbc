/*
 * Fetches an artist's notice list and shows one interstitial dialog for each notice that is within
 * its date range and not yet seen today. show accepts only notice type 1 and requests at most 10
 * notices, starting from offset 0. The list is parsed through ParseHelper, and the success
 * callback filters each notice with isValidDTO before creating a dialog tagged with its uid. The
 * getters feed the base class's views, and do-not-show type 1 records a checked close as seen
 * today.
 */
package io.bluemoon.dialog;

import android.support.v4.app.FragmentManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;

public class Fm_Dlg_InterstitialNoti extends Fm_Dlg_InterstitialNoti_Base {
	NoticeDTO noticeDTO;
	
	public static void show(FandomBaseActivity activity, int noticeType){
		switch(noticeType){
		case 1:
			int maxNoticeCount = 10;
			// The arguments are the artist ID, the notice type, start offset 0 and the limit of
			// 10.
			String url = InitUrlHelper.getNoticeList(activity.getArtistID(), noticeType, 0, maxNoticeCount);
			Fm_Dlg_InterstitialNoti.requestNoticeAndShow(activity.getSupportFragmentManager(), url);
			break;
		default:
			throw new RuntimeException("정의되지 않은 noticeType 입니다.");
		}
	}
	
	private static void requestNoticeAndShow(final FragmentManager fragmentManager, String url) {
		RequestBundle<NoticeDTO> requestBundle = new RequestBundle<NoticeDTO>();
		RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<NoticeDTO>() {
			@Override
			public Object OnParseData(ArrayList<NoticeDTO> arrTemp, String JsonStr) {
				return ParseHelper.getNoticeList(arrTemp, JsonStr);
			}
			
			@Override
			public void OnDownloadSuccess(RequestBundle<NoticeDTO> requestBundle, ArrayList<NoticeDTO> arrTemp, Object additionalDataFromParsing) {
				// Several notices can pass the filter, and each one then gets its own dialog,
				// tagged with its uid.
				for(NoticeDTO dto : arrTemp){
					// An exception while checking or showing one notice is caught, so the
					// remaining notices are still handled.
					try{
						//공지 있다 -> 확인 (이 공지를 오늘 이미 봤다면 패스 (봤다는 기록은 이미 저장이 되어야 한다.)
						if(Fm_Dlg_InterstitialNoti.isValidDTO(dto)){
							Fm_Dlg_InterstitialNoti fm_Dlg_Interstitial = new Fm_Dlg_InterstitialNoti();
							fm_Dlg_Interstitial.noticeDTO = dto;
							fm_Dlg_Interstitial.show(fragmentManager, dto.getUid());
						}
					}catch(Exception irgnored){}
				}
			}
		});
	}
	
	private static boolean isValidDTO(NoticeDTO dto) {
		boolean isValid = false;
		if(dto == null){return false;}
		// A notice is rejected when DateUtil says its start is after today or its end is before
		// today.
		if(DateUtil.afterThenToday(dto.start) || DateUtil.beforeThenToday(dto.end)){return false;} //시작일부터, 종료일까지 보여준다.
		if(Check.isUpdatedToday(dto.getUid())){return false;}
		// isShowCheck with type 1 comes down to Check.isUpdatedToday on the uid, so a notice
		// closed with the box checked stays hidden for the rest of that day.
		isValid = !Fm_Dlg_InterstitialNoti.isShowCheck(1, dto.getUid());
		return isValid;
	}
	
	@Override protected boolean checkDTO() { return noticeDTO != null; }
	@Override protected String getTitle() { return checkDTO() ? noticeDTO.title : ""; }
	@Override protected ArrayList<Content> getContents() { return checkDTO() ? noticeDTO.getContents() : new ArrayList<Content>(); }
	@Override protected String getItemKey() { return checkDTO() ? noticeDTO.getUid() : ""; };
	@Override protected int getHeaderTitleRes() { return R.string.notice; }
	@Override protected int getDoNotShowType() { return 1; }
}
