/*
 * Builds and posts a single notification that opens a link with ACTION_VIEW. It adds default sound
 * or vibration according to the ringer mode and the user's alarm settings.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.AlarmPreferencesHelper;

public class CommonNotiCtrl {
	/**
	 * Cached from the first context that calls notification and reused for every later call.
	 */
	public static NotificationManager nm=null;
	
	public void notification(Context context, String title, String tickerText, String link, boolean isScreenLock){
		if(nm==null){
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent intent_Data = new Intent(Intent.ACTION_VIEW);
		intent_Data.setData(Uri.parse(link));

		// Using link.hashCode as the request code keeps PendingIntents for different links apart.
		// FLAG_CANCEL_CURRENT replaces an older one for the same link.
		PendingIntent pIntent = PendingIntent.getActivity(context, link.hashCode(), intent_Data, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.status_48)
				.setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(tickerText)
				.setContentIntent(pIntent);

		boolean mPopmessage = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);
		// Sound or vibration is added only when the sleep-mode popup setting is on or isScreenLock
		// is false. For example, ringer NORMAL with sound enabled gives DEFAULT_SOUND, while
		// ringer VIBRATE with vibrate disabled gives no default at all.
		if(mPopmessage || !isScreenLock) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int valueMode = am.getRingerMode();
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
				case AudioManager.RINGER_MODE_SILENT:
					break;
			}
		}

		Notification noti = builder.build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed ID 1400 means each new notification from this class replaces the previous one.
		nm.notify(1400, noti);
	}
}
