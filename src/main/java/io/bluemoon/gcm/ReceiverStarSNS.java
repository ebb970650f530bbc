/*
 * Tells the base receiver whether EachStarActivity is live, using that activity's static flag.
 */
package io.bluemoon.gcm;

import io.bluemoon.activity.eachStar.EachStarActivity;

public class ReceiverStarSNS extends ReceiverStarSNSBase{
	@Override
	public boolean isLiveEachStarActivity() {
		return EachStarActivity.isLive;
	}
}
