/*
 * Sends fire-and-forget logging requests for native ad events; each request's listener ignores the
 * response. sendForNtiveAd builds its own query from the item key, action, language code, artist,
 * user and device id. The click and view calls take their URLs from InitUrlHelper.
 */
package io.bluemoon.helper;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.utils.DeviceID;
import io.bluemoon.utils.LocaleUtil;

public class FandomServerLog {
	public static void sendForNtiveAd(String itemKey, int action, int artistID, long userID){
		// Values are joined into the query without URL encoding, so itemKey must already be safe
		// to place in a query string.
		String url = "http://applog.example/log/native_ad.php?" + "itemKey=" + itemKey + "&action=" + action + "&countryCode=" + LocaleUtil.getLanguageCode().value + "&artistID=" + artistID + "&userID=" + userID + "&deviceID=" + DeviceID.get();
				
		RequestData.get().request(url, false, false, new RequestDataListener() {
			public void OnDownloadComplete(String result, String rawJson) {
			}
		});
	}
	
	public static void clickNativeAd(String uuid, long userID, int adId, int artistID){
		String url = InitUrlHelper.clickNativeAd(uuid, userID, adId, artistID);
			
		RequestData.get().request(url, new RequestDataListener() {
			public void OnDownloadComplete(String result, String rawJson) {
			}
		});
	}
	
	public static void viewNativeAd(String uuid, long userID, int adId, int artistID){
		String url = InitUrlHelper.viewNativeAds(uuid, userID, adId, artistID);
			
		RequestData.get().request(url, new RequestDataListener() {
			public void OnDownloadComplete(String result, String rawJson) {
			}
		});
	}
}
