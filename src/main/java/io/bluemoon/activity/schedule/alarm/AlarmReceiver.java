/*
 * Turns an alarm broadcast into a notification plus either a lock-screen popup or a toast for the
 * schedule it carries. Both paths use the same schedule, read from the intent extra that
 * AlarmHelper attaches.
 */
package io.bluemoon.activity.schedule.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Bound to the looper of the thread that constructs the receiver; the toast is posted through
	 * it.
	 */
	Handler handler = new Handler();

	@Override
	public void onReceive(final Context context, Intent intent) {
		boolean isScreenOn = CommonUtil.isScreenOn(context);
		// The key "scheduleDTO" must match the extra name AlarmHelper puts on the alarm intent.
		final ScheduleDTO scheduleDTO = (ScheduleDTO)intent.getExtras().getParcelable("scheduleDTO");

		if (scheduleDTO != null) {
			/** notification 관련 작업 flag 온 거는 팝업일 때만. **/
			new NotificationScheduleController().notification(context, scheduleDTO, !isScreenOn);

			/** 팝업으로 띄우기 **/
			{
				// The popup is used when the screen is off or a popup is already in the
				// foreground; otherwise only a toast is shown.
				if (PopupScheduleActivity.isLive || !isScreenOn) {
					Intent popupIntent = new Intent(context, PopupScheduleActivity.class);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					} else {
						popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						popupIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}

					// The popup reads this capitalised key "ScheduleDTO", not the receiver's own
					// "scheduleDTO" key.
					popupIntent.putExtra("ScheduleDTO", scheduleDTO);
					context.startActivity(popupIntent);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().showToastForAlarm(context, scheduleDTO, R.drawable.logo_72);
						}
					});
				}
			}
		}
	}
}
