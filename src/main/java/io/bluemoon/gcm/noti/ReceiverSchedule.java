/*
 * Handles a schedule push in three steps. parse reads the IDs and text from the extras; push
 * records a Schedule alarm unless one with the same push ID already exists; notification posts a
 * notification that opens the schedule page. The calls must run in that order, because push and
 * notification read the fields parse fills in. Any failure, such as a missing or non-numeric ID
 * extra, is logged and skips the remaining steps.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.gcm.ReceiverInterface;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.DateUtil;

public class ReceiverSchedule extends ReceiverInterface {
    private long pushID;
	private int artistID;
	private long pageID;
	private String content;

	private String sender;
	private String senderImg;

    @Override
    protected void parse(Bundle bundle) {
            super.parse(bundle);
            pushID = Long.parseLong(bundle.getString("pushID"));
            artistID = Integer.parseInt(bundle.getString("artistID"));
            pageID = Long.parseLong(bundle.getString("pageID"));
            content = bundle.getString("content");
            sender = bundle.getString("sender");
            senderImg = bundle.getString("senderImg");
    }

    public void onReceive(Context context, Handler handler, Intent intent) {
            try {
                    parse(intent.getExtras());
                    push(context);
                    notification(context);
            } catch (Exception ex) {
                    Log.e("ReceiverSchedule", ex.toString());
                    ex.printStackTrace();
            }
    }

	private void push(Context context) {
		// The existence check on category plus pushID stops a repeated delivery of the same push
		// from adding a second alarm row.
		if (!DBHandler.getInstance().isExistPushedAlarm(PushedAlarmDTO.PushedAlarmCategory.Schedule, pushID)) {
			PushedAlarmDTO pushedAlarmDTO = new PushedAlarmDTO();
			pushedAlarmDTO.targetIndex = pushID;
			pushedAlarmDTO.category = PushedAlarmDTO.PushedAlarmCategory.Schedule;
			pushedAlarmDTO.userName = sender;
			pushedAlarmDTO.userImgUrl = senderImg;
			pushedAlarmDTO.message = content;
			pushedAlarmDTO.isRead = false;
			pushedAlarmDTO.registerTime  = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
			pushedAlarmDTO.artistID = String.valueOf(artistID);
			pushedAlarmDTO.contentID = pageID;

			DBHandler.getInstance().insertPushedAlarm(pushedAlarmDTO);
		}

		// Runs even when the alarm already existed.
		FandomGnbActivity.refreshBundleIfFandomGnbActivity(context);
	}

    /**
     * Shared across all instances and set from the first context that posts a notification.
     */
    private static NotificationManager notificationManager=null;

	private void notification(Context context){
		// The sender becomes the title, and the content serves as both ticker and body text.
		String title = sender;
		String ticker = content;
		
		if(notificationManager == null){
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// The splash intent carries extraRun 13, the pageID, and the push ID as targetID.
		// CLEAR_TOP with SINGLE_TOP reuses a running instance.
		Intent intent = SplashBaseActivity.getSplashBaseIntent(context);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extraRun", 13);
		intent.putExtra("pageID", pageID);
		intent.putExtra("targetID", pushID);
		
		// requestCode 0 with FLAG_CANCEL_CURRENT replaces the previous schedule PendingIntent, so
		// only the latest extras stay reachable.
		final int requestCode = 0;
		PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_48)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(ticker)
				.setContentIntent(pIntent);

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int valueMode = am.getRingerMode();
		// No popup setting is checked here. Silent mode, and any mode other than vibrate or
		// normal, falls through with no defaults.
		switch (valueMode) {
			case AudioManager.RINGER_MODE_VIBRATE:
				boolean boolVibrat = AlarmPreferencesHelper.getVibrateSetting(context);
				if(boolVibrat) {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				boolean boolSound = AlarmPreferencesHelper.getSoundAlarmSetting(context);
				if(boolSound) {
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}
				break;
		}

		Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed ID 1600 makes each schedule notification replace the previous one. It is
		// posted even when push skipped a duplicate.
		notificationManager.notify(1600, notification);
	}
	
}
