/*
 * Posts one status-bar notification for a schedule, with sound and vibration chosen by the ringer
 * mode, and clears it again on request. The static manager and flag are shared by notification()
 * and cancel(), which PopupScheduleActivity calls from its confirm button. Tapping the
 * notification opens the schedule list with the schedule and reload flags attached.
 */
package io.bluemoon.activity.schedule.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.DateTimeInputHelper;

public class NotificationScheduleController {
	/**
	 * Fetched lazily by whichever of notification() or cancel() runs first, then reused by every
	 * instance.
	 */
	public static NotificationManager nm = null;

	/**
	 * Set by notification() and cleared by cancel(); cancel() does nothing while this is false.
	 */
	public static boolean isNotiOn = false;

	public void notification(final Context context, ScheduleDTO dto, boolean isScreenLock)
	{
		isNotiOn = true;

		// With a category the title is its string plus " : " plus the title, e.g. "Concert :
		// Tour"; without one it is just "Tour".
		String title = (dto.category != null ? context.getString(dto.category.getStringId()) + " : " : "") + dto.title;
		String time = DateTimeInputHelper.getTimeResult(context, dto);

		if (nm == null) {
			nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent intent_Data = new Intent("fandom.intent.action.fxFandom.ScheduleListActivity");
		intent_Data.putExtra("ScheduleDTO", dto);
		intent_Data.putExtra("isNeedReload", true);
		intent_Data.putExtra("isFromNoti", true);
		intent_Data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT means each new notification replaces the
		// previous pending intent and its extras.
		PendingIntent intent4 = PendingIntent.getActivity(context, 0, intent_Data, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context) //
				.setSmallIcon(R.drawable.logo_72)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(time)
				.setContentIntent(intent4);

		// AudioManager 생성,
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// AudioManager 음소거 상태 받아오기
		int valueMode = audioManager.getRingerMode();

		// 음소거 상태에 따른 동작 설정
		switch (valueMode) {
			// Silent mode sets no defaults, so the notification posts with no sound or vibration.
			case AudioManager.RINGER_MODE_SILENT: // 무음 모드
				break;
			case AudioManager.RINGER_MODE_VIBRATE: // 진동 모드
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_NORMAL: // 일반 모드(무음,진동 아닐경우, 즉 소리 설정이 되었을 경우)
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				break;
			default:
				break;
		}

		Notification noti = builder.build();
		// Auto-cancel removes the notification once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id makes each new schedule notification replace the last one; cancel() removes
		// it by the same id.
		nm.notify(1981, noti);
	}

	public static void cancel(Context context)
	{
		if (isNotiOn) {
			isNotiOn = false;

			if (nm == null) {
				nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			nm.cancel(1981);
		}
	}
}
