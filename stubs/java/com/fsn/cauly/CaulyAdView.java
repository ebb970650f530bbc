// Stand-in for the Cauly SDK's CaulyAdView (not served; not rebuilt): an empty banner; when it is attached it reports no fill.
package com.fsn.cauly;

import android.content.Context;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
	static final int ERROR_NO_FILL = 200;

	private CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onFailedToReceiveAd(this, ERROR_NO_FILL, "No filled AD");
		}
	}
}
