/*
 * Schedules and cancels broadcast alarms through the system AlarmManager, each delivering an
 * Intent aimed at the given receiver class with optional extras. The public offset method works
 * out a lead time before a reference time and schedules it only when that moment is still ahead.
 * The repeating method fires daily from a given time. Each PendingIntent is identified by
 * alarmType as its request code plus the receiver class, so removeAlarm needs the same pair to
 * cancel it.
 */
package io.bluemoon.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class AlarmHelper {

    /**
     * 알람 추가하는 함수
     * @param pivotTime 기준시간 - addMin 만큼 빼서 전송
     * @param addMin 기준 시간으로부터 - 시간
     */
    public static void addAlarm(Context context, Calendar pivotTime, int addMin, Bundle bundle, int alarmType, Class<? extends BroadcastReceiver> receiverCls) {
        // The clone keeps pivotTime unchanged when minutes are subtracted; e.g. a pivot of 20:00
        // with addMin 10 gives 19:50.
        Calendar alarmTime = (Calendar) pivotTime.clone();
        alarmTime.add(Calendar.MINUTE, -addMin);

        Calendar current = Calendar.getInstance();
        int result = current.compareTo(alarmTime);
        // An alarm time that has already passed, or equals now, is skipped without any callback.
        if (result < 0) {
            addAlarm(context, alarmTime, bundle, alarmType, receiverCls);
        }
    }
    public static void addRepeatAlarm(Context context, Calendar alarm24Time, Bundle bundle, int alarmType, Class<? extends BroadcastReceiver> receiverCls) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent m_intent = new Intent(context, receiverCls);
        if (bundle != null) {
            m_intent.putExtras(bundle);
        }
        PendingIntent m_sender = PendingIntent.getBroadcast(context, alarmType, m_intent, 0x10000000);
        // The alarm repeats every INTERVAL_DAY, starting at alarm24Time exactly as given.
        am.setRepeating(AlarmManager.RTC_WAKEUP, alarm24Time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, m_sender);
    }

    private static void addAlarm(Context context, Calendar alarmTime, Bundle bundle, int alarmType, Class<? extends BroadcastReceiver> receiverCls) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent m_intent = new Intent(context, receiverCls);
        if (bundle != null) {
            m_intent.putExtras(bundle);
        }
        PendingIntent m_sender = PendingIntent.getBroadcast(context, alarmType, m_intent, 0x10000000);
        am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), m_sender);
    }

    public static void removeAlarm(Context context, int alarmType, Class<? extends BroadcastReceiver> receiverCls) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent m_intent = new Intent(context, receiverCls);
        PendingIntent m_sender = PendingIntent.getBroadcast(context, alarmType, m_intent, 0x10000000);
        am.cancel(m_sender);
        m_sender.cancel();
    }

}
