/*
 * Supplies the fandom list for a gender in a chosen order. It reads the local database when the
 * list was refreshed today and downloads it otherwise. getFandomList checks the daily update
 * marker, queries the database, and falls back to getFandomListFromServer when the data is stale
 * or holds 5 or fewer rows. The server path parses the JSON, replaces the stored list, marks today
 * as updated and re-queries the database, so both paths deliver the same kind of query result. A
 * failure shows an unknown-error toast before the caller's OnFail_UnKnownErr runs.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.util.Log;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

public class FandomListHelper {
	/**
	 * Each name must match a Values.SortBy constant, because it is converted with valueOf; a name
	 * with no match throws IllegalArgumentException.
	 */
	public enum OrderBy{
		popularityRating,
		registrationDate,
		name,
	}
	
	public interface OnFandomListLoadedListener{
		void OnLoaded(ArrayList<FandomInfoDTO> arrFandomList);
		void OnFail_UnKnownErr();
	}
	/**
	 * Private twin of the public listener, so the server path stays free of UI; the toast is added
	 * in getFandomList.
	 */
	private interface OnFandomListLoadedListener_FromServer{
		void OnLoaded(ArrayList<FandomInfoDTO> arrFandomList);
		void OnFail_UnKnownErr();
	}
	
	
	public static void getFandomList(final Context context, final int gender, final OrderBy orderBy, final OnFandomListLoadedListener listener){
		
		boolean isUpdatedToday = Check.isUpdatedToday(CategoryDTO.CategoryType.FANDOM_LIST.name());
	
		
		if(isUpdatedToday){
			ArrayList<FandomInfoDTO> arrTemp = DBHandler.getInstance().getFandomList(gender, Values.SortBy.valueOf(orderBy.name()));

			// Even a list cached today is re-downloaded when it is too small, for example when
			// only 5 rows are stored.
			if(arrTemp != null && isValidFandomSize(arrTemp)){
				listener.OnLoaded(arrTemp);
				return ;
			}
		}
		
		getFandomListFromServer(gender, orderBy, new OnFandomListLoadedListener_FromServer() {
			
			@Override
			public void OnLoaded(ArrayList<FandomInfoDTO> arrFandomList) {
				listener.OnLoaded(arrFandomList);
			}
			
			@Override
			public void OnFail_UnKnownErr() {
				DialogUtil.getInstance().showToast(context, R.string.unKnownErr);
				listener.OnFail_UnKnownErr();
			}
		});
	}

	
	private static void getFandomListFromServer(final int gender, final OrderBy orderBy, final OnFandomListLoadedListener_FromServer listener ){
		String url = InitUrlHelper.getFandomList();
		
		RequestArrayData.get()
		.request(url, new RequestBundle(), false, new RequestArrayDataRetryListener<FandomInfoDTO>(){

			@Override
			public void onClickRetry() {}
			
			@Override
			public void OnDownloadSuccess(RequestBundle<FandomInfoDTO> requestBundle, ArrayList<FandomInfoDTO> arrTemp, Object additionalDataFromParsing) {}
			
			@Override
			public void OnDownloadFail(RequestBundle<FandomInfoDTO> requestBundle) {
				Log.d("getFandomListFromServer", "download fail");
				listener.OnFail_UnKnownErr();
			}
			
			@Override
			public Object OnParseData(ArrayList<FandomInfoDTO> arrTemp, String rawJson) {

				// Parsing, database replacement and the listener call all happen inside
				// OnParseData; OnDownloadSuccess does nothing.
				Object result = ParseHelper.getFandomList(arrTemp, rawJson);
				
				// Deleting before inserting leaves only the new download in the table. The update
				// day is recorded afterwards, so later calls today use the cache.
				DBHandler.getInstance().deleteFandomList();
				DBHandler.getInstance().setFandomList(arrTemp);
				DBHandler.getInstance().insertUpdateDay(CategoryDTO.CategoryType.FANDOM_LIST.name());
				ArrayList<FandomInfoDTO> arrResult = DBHandler.getInstance().getFandomList(gender, Values.SortBy.valueOf(orderBy.name()));
				
				if(isValidFandomSize(arrResult)){
					listener.OnLoaded(arrResult);
				}else{
					listener.OnFail_UnKnownErr();
				}
				
		        return result;
		    }
		});
	}
	
	
	// Fandom 데이터가 정상인지 체크 
	private static boolean isValidFandomSize(ArrayList<FandomInfoDTO> arrFandomSize){
		// Expects a non-null list and is true only for 6 or more entries.
		return arrFandomSize.size() > 5;
	}

}
