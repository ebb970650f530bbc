// Stand-in for com.astuetz.DimUtil: converts dp to pixels for the tab strip's callers.
package com.astuetz;

import android.content.Context;
import android.util.TypedValue;

public class DimUtil {

	public static float getPxByDp(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
