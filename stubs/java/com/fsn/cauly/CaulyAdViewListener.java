// Stand-in for the Cauly SDK's CaulyAdViewListener (not served; not rebuilt): what a banner ad tells its owner.
package com.fsn.cauly;

public interface CaulyAdViewListener {

	void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

	void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
}
