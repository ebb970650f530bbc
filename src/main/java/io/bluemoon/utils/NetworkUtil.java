package io.bluemoon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.bluemoon.db.dto.CategoryDTO;

public class NetworkUtil {

	/**
	 * False for a null context or a missing connectivity service, as well as when there is no
	 * connected network.
	 */
	public static boolean isConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * true when the data of the key was already fetched today (the day recorded with
	 * DBHandler.insertUpdateDay), or when there is no network: then the stored data is used.
	 */
	public static boolean isUpdatedToday(Context context, String key) {
		// Offline always counts as up to date. Callers then keep the stored data instead of
		// requesting it.
		return !isConnected(context) || Check.isUpdatedToday(key);
	}

	/**
	 * Same rule, keyed by the category instead of a string.
	 */
	public static boolean isUpdatedToday(Context context, CategoryDTO categoryDTO) {
		return !isConnected(context) || Check.isUpdatedToday(categoryDTO);
	}
}
