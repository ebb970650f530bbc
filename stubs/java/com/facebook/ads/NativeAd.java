// Stand-in for the Facebook Audience Network NativeAd (not served; not rebuilt): no ad is ever loaded, so no caller holds one; it answers empty.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

	public static class Image {

		public String getUrl() {
			return null;
		}

		public int getWidth() {
			return 0;
		}

		public int getHeight() {
			return 0;
		}
	}

	public String getId() {
		return null;
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}
}
