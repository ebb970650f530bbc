// Stand-in for the Tapjoy SDK's TJPlacement (not served; not rebuilt): an offer-wall placement that never has content; a request reports no fill and grants nothing.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void setVideoListener(TJPlacementVideoListener videoListener) {
	}

	public void requestContent() {
		if (listener != null) {
			listener.onRequestFailure(this, new TJError(0, "No content available"));
		}
	}

	public boolean isContentAvailable() {
		return false;
	}

	public void showContent() {
	}
}
