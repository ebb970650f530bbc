// Stand-in for the Unity Ads SDK's IUnityAdsListener (not served; not rebuilt): what Unity Ads tells its owner.
package com.unity3d.ads.android;

public interface IUnityAdsListener {

	void onHide();

	void onShow();

	void onVideoStarted();

	void onVideoCompleted(String rewardItemKey, boolean skipped);

	void onFetchCompleted();

	void onFetchFailed();
}
