/*
 * Turns a push's extras into a title, message and link and, outside the mute window, hands them to
 * CommonNotiCtrl to show a notification that opens the link.
 */
package io.bluemoon.gcm;

import io.bluemoon.helper.AlarmPreferencesHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import io.bluemoon.gcm.noti.CommonNotiCtrl;
import io.bluemoon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;

public class ReceiverCommon extends ReceiverInterface {

    private HashMap<String, String> mapReceiveData;
    private String title;
    private String message;
    private String link;

    /**
     * The intent must carry extras, because keySet is read without a null check. The link extra
     * must also be present, since CommonNotiCtrl hashes and parses it.
     */
    public void onReceive(Context context, Handler mHandler, Intent intent) {
        boolean mIsScreenLock = CommonUtil.isScreenOn(context);
        Bundle extras = intent.getExtras();
        Iterator<String> it = extras.keySet().iterator();
        String key, val;
        mapReceiveData = new HashMap<String, String>();
        while (it.hasNext()) {
            key = it.next();
            // getString yields null for any extra whose value is not a String, so such keys map to
            // null.
            val = extras.getString(key);
            mapReceiveData.put(key, val);
        }
        try {
            title = mapReceiveData.get("title");
            message = mapReceiveData.get("message");
            link = mapReceiveData.get("link");

        } catch (Exception ex) {
            return;
        }

        if (!AlarmPreferencesHelper.isMessageAlarmMuteTime(context)) {
            Log.d("CommonPush", title + message + link);
            CommonNotiCtrl commonNotiCtrl = new CommonNotiCtrl();
            // The isScreenOn result is inverted before it is passed as the isScreenLock argument.
            commonNotiCtrl.notification(context, title, message, link, !mIsScreenLock);
        }
    }
}
