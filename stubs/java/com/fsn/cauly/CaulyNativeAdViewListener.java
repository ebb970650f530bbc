// Stand-in for the Cauly SDK's CaulyNativeAdViewListener (not served; not rebuilt): what a native ad tells its owner.
package com.fsn.cauly;

public interface CaulyNativeAdViewListener {

	void onReceiveNativeAd(CaulyNativeAdView adView, boolean isChargeableAd);

	void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg);
}
