/*
 * Cancels the star SNS notification through StarSNSNotiCtrl.cancel for every intent it receives,
 * ignoring the intent's contents.
 */
package io.bluemoon.gcm.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StarSNSNotiCtrl.cancel(context);
    }

}
