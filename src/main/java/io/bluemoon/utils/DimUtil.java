/*
 * Reads the display metrics of a context, or the system's when none is given, and derives pixel
 * sizes from them.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp / px conversion and screen sizes.
 */
public class DimUtil {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		// The null fallback lets getPxByDp(dp) work without a context, using the system's default
		// metrics.
		if (context == null)
			return Resources.getSystem().getDisplayMetrics();
		return context.getResources().getDisplayMetrics();
	}

	public static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	public static float getPxByDp(Context context, float dp) {
		// Scales by the metrics' density: 10 dp at density 2.0 gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
	}

	public static float getPxByDp(float dp) {
		return getPxByDp(null, dp);
	}

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Unlike the other methods, this one needs a non-null context.
		Resources res = context.getResources();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the platform has no such dimen; then 25 dp is used instead, 50 px at
		// density 2.0.
		if (resId > 0)
			return res.getDimensionPixelSize(resId);
		return (int) getPxByDp(context, 25);
	}
}
