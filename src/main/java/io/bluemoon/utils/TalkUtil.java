/*
 * Shows a heat score as text coloured by one of ten bands, and as a bar made of a LinearLayout's
 * children, where the first band-count children are shown and the rest hidden.
 */
package io.bluemoon.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class TalkUtil {

	public static void drawHeat(int heat, Resources r, LinearLayout llHeat, TextView tvHeat) {
		// Maps heat to a band from 1 to 10 by tens, clamped: 37 gives 3+1=4, 250 gives 10, and any
		// negative value gives 1.
		int i = Math.max(Math.min(heat / 10, 9), 0) + 1;
		int colorID;
		switch(i) {
			case 1: colorID = R.color.heat1; break;
			case 2: colorID = R.color.heat2; break;
			case 3: colorID = R.color.heat3; break;
			case 4: colorID = R.color.heat4; break;
			case 5: colorID = R.color.heat5; break;
			case 6: colorID = R.color.heat6; break;
			case 7: colorID = R.color.heat7; break;
			case 8: colorID = R.color.heat8; break;
			case 9: colorID = R.color.heat9; break;
			case 10: colorID = R.color.heat10; break;
			default: colorID = R.color.heat1; break;
		}

		if(tvHeat != null) {
			tvHeat.setText(r.getString(R.string.celsius, "" + heat));
			tvHeat.setTextColor(r.getColor(colorID));
		}

		if(llHeat != null) {
			for(int k = 0; k < llHeat.getChildCount(); k++) {
				View v = llHeat.getChildAt(k);
				// Children at index i or above are hidden, so with band 4 only children 0 to 3
				// stay visible.
				if(k >= i) {
					v.setVisibility(View.GONE);
				}else {
					v.setVisibility(View.VISIBLE);
				}
			}
			// Heat 0 still falls in band 1, so its single visible child is hidden here to show an
			// empty bar.
			if(heat == 0 && llHeat.getChildCount() > 0)
				llHeat.getChildAt(0).setVisibility(View.GONE);
		}
	}


}
