package io.bluemoon.activity.schedule.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.db.dto.ScheduleDTO;

import java.util.Calendar;

public class AlarmHelper {

	/**
	 * 알람 등록
	 *
	 * @param context
	 * @param pivotTime
	 * @param addMin
	 *            , 알람 등록 기준시간(pivotTime)으로부터 몇분전으로 할것인가
	 * @param scheduleDTO
	 * @param alarmId
	 * @param alarmReciver
	 */
	public static void addAlarm(final Context context, final Calendar pivotTime, final int addMin,
			final ScheduleDTO scheduleDTO, int alarmId, Class<AlarmReceiver> alarmReciver)
	{
		// Clone so that subtracting minutes below does not change the caller's pivotTime.
		Calendar cal = (Calendar) pivotTime.clone();

		// Moves the trigger earlier by addMin minutes. For example, a pivot of 14:00 with addMin
		// 10 gives 13:50.
		cal.add(Calendar.MINUTE, -addMin);

		// A negative result means the trigger time is still in the future.
		int compare = Calendar.getInstance().compareTo(cal);

		// Trigger times at or before now are dropped without scheduling anything.
		if (compare < 0) {
			addAlarm(context, cal, scheduleDTO, alarmId, alarmReciver);
		}
	}

	/**
	 * 알람 추가
	 *
	 * @param context
	 * @param cal
	 * @param scheduleDTO
	 * @param alarmId
	 * @param alarmReciver
	 */
	private static void addAlarm(final Context context, final Calendar cal, final ScheduleDTO scheduleDTO, int alarmId,
			Class<AlarmReceiver> alarmReciver)
	{

		final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, alarmReciver);
		i.putExtra("scheduleDTO", scheduleDTO.copy());
		i.setAction("com.daltator.alarm.ACTION");
		// alarmId is the request code, so each schedule needs its own id. FLAG_CANCEL_CURRENT
		// replaces an earlier pending intent for the same id, so the latest scheduleDTO is
		// delivered.
		PendingIntent pender = PendingIntent.getBroadcast(context, alarmId, i, PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP uses wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pender);
	}

	/**
	 * 알람 지우기
	 *
	 * @param context
	 * @param alarmId
	 * @param alarmReciver
	 */
	public static void removeAlarm(final Context context, int alarmId, Class<AlarmReceiver> alarmReciver) {
		final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// Must use the same receiver class, action and alarmId as addAlarm to match. Extras are
		// not compared, so scheduleDTO can be left out here.
		Intent i = new Intent(context, alarmReciver);
		i.setAction("com.daltator.alarm.ACTION");
		PendingIntent pender = PendingIntent.getBroadcast(context, alarmId, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pender);
	}
}
