/*
 * Logs the package name from package install and removal broadcasts, both to Logcat and through
 * LogHelper.trace; other actions are ignored.
 */
package io.bluemoon.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.bluemoon.helper.LogHelper;
import io.bluemoon.utils.CommonUtil;

public class AppPackageListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips broadcasts with no intent or no data URI; the package name is the URI's
        // scheme-specific part, so package:a.b.c yields a.b.c.
        if (!CommonUtil.hasNull(intent, intent.getData())) {
            String packageName = intent.getData().getSchemeSpecificPart();
            final String action = intent.getAction();
            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                // 패키지 설치된 경우
                Log.e("test dev", "Package ADDED : " + packageName);
                LogHelper.trace(packageName);
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                // 패키지 삭제된 경우
                Log.e("test dev", "Package REMOVED : " + packageName);
                LogHelper.trace(packageName);
            }
        }
    }

}
