// Stand-in for the Tapjoy SDK's Tapjoy (not served; not rebuilt): the offer-wall service can't be reached, so connect() reports failure and nothing is ever shown or paid.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
		if (listener != null) {
			listener.onConnectFailure();
		}
		return false;
	}

	public static boolean isConnected() {
		return false;
	}

	public static void setUserID(String userId) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
