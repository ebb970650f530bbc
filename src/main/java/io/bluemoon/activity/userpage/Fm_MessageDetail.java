/*
 * Shows one message of the user page through the shared message-detail base with the user-page
 * post filter, and reports each start to analytics when analytics is on.
 */
package io.bluemoon.activity.userpage;

import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.values.POST_FILTER;
import io.bluemoon.values.Values;

public class Fm_MessageDetail extends Fm_MessageDetailBase {
	public Fm_MessageDetail() {
		super(POST_FILTER.USER_PAGE_POST.value);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "MessageDetail", "", 1L);
	}
}
