/*
 * Builds and posts a notification from a NotificationCommonDTO on its own thread, since the large
 * icon and big picture are downloaded from URLs during the build. Callers construct it with a
 * context and a DTO, then start it. run reads the DTO once and posts under the DTO's notiId, so
 * DTOs with different IDs show side by side.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NotificationCommonDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.DimUtil;

public class NotificationCommonController extends Thread {

	Context mContext;
	NotificationCommonDTO mDto;
	
	public NotificationCommonController(Context context,NotificationCommonDTO dto) {
		mContext=context;
		mDto=dto;
	}
	
	@Override
	public void run() {
		// A null ticker falls back to the title.
		String ticker = mDto.ticker == null ? mDto.title : mDto.ticker;
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
			.setSmallIcon(R.drawable.status_48)
			.setTicker(ticker)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(mDto.title);
			

		if (mDto.text != null) {
			builder.setContentText(mDto.text);
		}
		
		// Must run before build so that any default sound or vibration is part of the built
		// notification.
		setNotiAlarm(mContext, builder);
		
		// Without an intent the notification has no tap action, though auto-cancel is still set.
		if (mDto.getIntent() != null) {
			builder.setContentIntent(PendingIntent.getActivity(mContext, mDto.requestCode, mDto.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
		}
		
		// If createBitmapFromURL returns null, no large icon is set. Otherwise the bitmap is
		// scaled to 70 dp converted to pixels.
		Bitmap bmPf=BitmapUtil.createBitmapFromURL(mDto.largeIconUrl);
		if (bmPf != null) {
			builder.setLargeIcon(BitmapUtil.resizeBitmap(bmPf, (int)DimUtil.getPxByDp(mContext, 70)));
		}
		
		// With a big picture URL, the expanded view shows the downloaded image with the title as
		// heading and the text as summary.
		if  (mDto.bigPictureUrl != null) {
			Bitmap bmBigPicture=BitmapUtil.createBitmapFromURL(mDto.bigPictureUrl);
			builder.setStyle(new NotificationCompat.BigPictureStyle(builder)
				.setBigContentTitle(mDto.title)
				.setSummaryText(mDto.text)
				.bigPicture(bmBigPicture));
		}
		
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(mDto.notiId, notification);
	}
		
	/**
	 * Adds alarms only when the sleep-mode popup setting is on. Silent mode then adds nothing,
	 * vibrate mode adds vibration if enabled, and normal mode adds sound if enabled.
	 */
	private void setNotiAlarm(Context context, NotificationCompat.Builder builder) {
		boolean mPopmessage = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);
		if(mPopmessage) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int valueMode = am.getRingerMode();
			switch (valueMode) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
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
		}
	}	
}
