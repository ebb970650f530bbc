package io.bluemoon.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <pre>
 * Class : IMNativeAdHelper
 * Description : 네이티브 광고 헬퍼
 * </pre>
 * 
 */
public class IMNativeAdHelper {

	private boolean isInit = false;
	public boolean isLoaded = false;

	private static volatile IMNativeAdHelper instance;

	public static IMNativeAdHelper get() {
		if (instance == null) {
			synchronized (IMNativeAdHelper.class) {
				if (instance == null) {
					instance = new IMNativeAdHelper();
				}
			}
		}

		return instance;
	}

	public void init(Context context) {
		isInit = true;
	}

	public void loadAd(Context context) {
		if (!isInit) {
			init(context);
		}
		isLoaded = false;
	
	}

	public View getIMNativeAdView(Context context, LayoutInflater inflater, int layoutId, int ivThumId, int tvNameId) {
		return null;
	}
}
