/*
 * Full-image view of a message. On resume it disables the tab toggle, hides the title arrow and
 * sets bar item 1. When Values.USE_GA is on, it logs a start event.
 */
package io.bluemoon.activity.eachStar;

import android.view.View;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImgBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.values.Values;

public class Fm_MessageFullImg extends Fm_MessageFullImgBase {
	@Override
	public void onResume() {
		super.onResume();
		
		if (getRealActivity() != null) {
			getRealActivity().butShowTabToggle.setEnabled(false);
			getRealActivity().ivTitleArrow.setVisibility(View.GONE);
			
			getRealActivity().setBarItemVisible(1);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "Board", "MessageFullImage", "", 1l);
		}
	}
	
	@Override
	protected EachStarBaseActivity getRealActivity() {
		return (EachStarBaseActivity)getActivity();
	}
}
