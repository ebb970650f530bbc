/*
 * Always permits native ads, and onSplash does nothing; both methods ignore their context.
 */
package io.bluemoon.helper;

import android.content.Context;

/**
 * 네이티브 광고 노출 여부
 */
public class NativeAdHelper {
    public static boolean isAbleNativeAd(Context context) {
        return true;
    }

    public static void onSplash(Context context){
    }

}
