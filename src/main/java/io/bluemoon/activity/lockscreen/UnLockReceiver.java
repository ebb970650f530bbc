/*
 * Opens the web page saved under redirectURL when the receiver fires, then clears that preference.
 */
package io.bluemoon.activity.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.utils.CommonUtil;

public class UnLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 잠금 해제 수신
        String url = CommonUtil.getSharedPreferences(context, "redirectURL", "");
        WebViewActivity.startActivity(context, url, false);
        // Clearing the key makes the redirect one-shot, so later broadcasts do not reopen it.
        CommonUtil.setSharedPreferences(context, "redirectURL", "");
    }
}
