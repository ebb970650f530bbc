// Stand-in for the Unity Ads SDK's UnityAds (not served; not rebuilt): fetching reports no fill; there is never a video to show and no reward.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		if (listener != null) {
			listener.onFetchFailed();
		}
	}

	public static void setListener(IUnityAdsListener listener) {
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return false;
	}

	public static boolean setZone(String zoneId) {
		return false;
	}

	public static boolean show() {
		return false;
	}
}
