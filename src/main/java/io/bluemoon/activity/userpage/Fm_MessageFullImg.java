/*
 * Sends an analytics event on start when Values.USE_GA is set, adding to the base full-image
 * fragment.
 */
package io.bluemoon.activity.userpage;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImgBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.values.Values;

public class Fm_MessageFullImg extends Fm_MessageFullImgBase {

	
	@Override
	public void onStart() {
		super.onStart();
		if(Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "MessageFullImage", "", 1L);
	}
}
