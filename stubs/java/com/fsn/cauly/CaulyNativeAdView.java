// Stand-in for the Cauly SDK's CaulyNativeAdView (not served; not rebuilt): an empty native ad; every request reports no fill.
package com.fsn.cauly;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaulyNativeAdView extends FrameLayout {
	private CaulyNativeAdViewListener listener;

	public CaulyNativeAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
	}

	public void setAdViewListener(CaulyNativeAdViewListener listener) {
		this.listener = listener;
	}

	public void request() {
		if (listener != null) {
			listener.onFailedToReceiveNativeAd(this, CaulyAdView.ERROR_NO_FILL, "No filled AD");
		}
	}

	public void attachToView(ViewGroup container) {
		container.addView(this);
	}
}
