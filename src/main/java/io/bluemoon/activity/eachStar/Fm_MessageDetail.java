/*
 * Shows the detail view for a message in the ALL filter. On resume it disables the tab toggle,
 * hides the title arrow and sets bar item 1. When Values.USE_GA is on, it sends one analytics
 * event each time it starts.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.view.View;

import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.values.POST_FILTER;
import io.bluemoon.values.Values;

public class Fm_MessageDetail extends Fm_MessageDetailBase {
	public Fm_MessageDetail() {
		super(POST_FILTER.ALL.value);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after the base onCreate has run, so the base class takes the title from the fandom
		// name.
		isSetTitleToFandomName = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (getRealActivity() != null) {
			// Fm_EachStarMain turns these back on in its own onResume when the user returns there.
			getRealActivity().butShowTabToggle.setEnabled(false);
			getRealActivity().ivTitleArrow.setVisibility(View.GONE);
			
			getRealActivity().setBarItemVisible(1);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "Board", "MessageDetail", "", 1l);
		}
	}
	
	@Override
	protected EachStarBaseActivity getRealActivity() {
		return (EachStarBaseActivity)getActivity();
	}
}
