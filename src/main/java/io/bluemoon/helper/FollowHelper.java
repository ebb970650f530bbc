/*
 * Sends a follow request for a target user with the given follow status. The request goes out only
 * after the login check passes, and the result reaches the caller's RequestDataListener.
 */
package io.bluemoon.helper;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;

public class FollowHelper {
	public static void requestFollow(final FandomBaseActivity activity, final long targetUserID, final int followStatus, final RequestDataListener listener){
		// When logonCheck returns false nothing is sent and the listener is never called.
		if(MainUserCtrl.getInstance().logonCheck(activity) == false){ return; }

		String url = InitUrlHelper.follow(targetUserID, followStatus);
		RequestData.get().request(url, listener);
	}
	
	
	public interface OnFollowRequestListener {
		void onComplete(String result, String rawJson);
		void onFail();
	}
}
