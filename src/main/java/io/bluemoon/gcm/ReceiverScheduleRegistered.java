/*
 * Handles a schedule-approved push. It reads the page index and title from the intent extras and
 * posts a notification through ScheduleRegNotiCtrl. Then, if the screen is on and the popup
 * activity is not live, it shows a toast on the handler's thread. Otherwise it restarts the popup
 * activity with the same page index and title.
 */
package io.bluemoon.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.gcm.noti.PopupScheduleRegisterdActivity;
import io.bluemoon.gcm.noti.ScheduleRegNotiCtrl;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

public class ReceiverScheduleRegistered extends ReceiverInterface {


    @Override
    public void onReceive(final Context context, Handler handler, Intent intent) {

        boolean isScreenOn = CommonUtil.isScreenOn(context);
        int pageIndex = 0;
        try {
            // A missing or non-numeric "pageIndex" extra is swallowed by the catch, so the index
            // stays 0.
            pageIndex = Integer.parseInt(intent.getExtras().getString("pageIndex"));
        } catch (Exception e) {

        }
        final String title = intent.getExtras().getString("title");

        // The last argument is true only when the screen is off.
        new ScheduleRegNotiCtrl().notification(context, pageIndex, title, isScreenOn == false);

        if (PopupScheduleRegisterdActivity.isLive == false && isScreenOn) {
            // 팝업이 없고 화면이 켜져 있을때
            handler.post(new Runnable() {
                @Override
                public void run() {

                    DialogUtil.getInstance().showToastForScheduleAlarm(context, context.getString(R.string.scheduleApproved_html, title), R.drawable.logo_72);

                }
            });
        } else {
            //팝업이 떠 있거나 화면이 꺼져 있을때
            Intent popupIntent = new Intent(context, PopupScheduleRegisterdActivity.class);
            Bundle args = new Bundle();
            args.putInt("pageIndex", pageIndex);
            args.putString("title", title);

            ActivityUtil.makeRestartActivityTask(context, popupIntent, args);
        }


    }

}
