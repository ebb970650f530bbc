/*
 * Tests a schedule's alarms through Robolectric's shadow alarm manager. scheduleIn adds a
 * manager's schedule a given number of minutes ahead and opens its detail. The add-alarm button
 * stores an alarm in the database and schedules it, and firing the alarm posts a notification and
 * starts the popup. The second test shows how the trigger time follows the chosen offset and what
 * deleting does.
 */
package io.bluemoon.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.alarm.NotificationScheduleController;
import io.bluemoon.activity.schedule.alarm.PopupScheduleActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ScheduleDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

public class ScheduleAlarmTest extends ScheduleTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by both tests: scheduled alarms are read and fired through this shadow.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** a schedule of the star that starts minutes from now, opened on its own screen */
	private static Fm_DaySchedule scheduleIn(int minutes) throws Exception {
		logInAsManager();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, minutes);
		return openDetail(addSchedule(start));
	}

	// an alarm added to a coming schedule rings 15 minutes before it: a notification, and with the screen off a popup that opens the schedule
	@Test
	public void alarmRingsBeforeTheScheduleAndOpensIt() throws Exception {
		NotificationScheduleController.nm = null; // the app keeps the manager of the first test that rang
		// A schedule a day ahead keeps the default 15-minute alarm in the future, so it gets set.
		Fm_DaySchedule detail = scheduleIn(24 * 60);
		ScheduleDTO schedule = detail.mScheduleDTO;
		detail.getView().findViewById(R.id.butAddAlarm).performClick();
		waitFor("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// For a schedule starting at T ms, the trigger is T - 900000, which is fifteen minutes of
		// 60000 ms each.
		assertEquals(schedule.startTime.getTimeInMillis() - 15 * 60000, alarm.getTriggerAtMs());
		assertEquals(1, DBHandler.getInstance().getScheduleAlarmList(schedule).size());
		// The stored alarm keeps its offset in minutes, here the default of 15.
		assertEquals(15, DBHandler.getInstance().getScheduleAlarmList(schedule).get(0).time);

		// With the phone not interactive, ringing also starts the popup activity, which is read
		// next.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		alarms.fireAlarm(alarm);
		settle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1981);
		// The notification title is the category label, then " : ", then the schedule's title.
		assertEquals(app.getString(R.string.radio) + " : " + schedule.title, shadowOf(n).getContentTitle().toString());
		Intent popup = nextStartedActivity();
		assertEquals(PopupScheduleActivity.class.getName(), popup.getComponent().getClassName());

		Activity shown = start(PopupScheduleActivity.class, popup).get();
		assertTrue(texts(shown.getWindow().getDecorView()).contains(schedule.title));
		shown.findViewById(R.id.butConfirm).performClick();
		Intent open = nextStartedActivity();
		assertEquals(ScheduleListBaseActivity.ACTION, open.getAction());
		// The confirm button asks the schedule list to open the same schedule, matched by
		// pageIndex.
		assertEquals(schedule.pageIndex, ((ScheduleDTO) open.getParcelableExtra("ScheduleDTO")).pageIndex);
	}

	// an alarm whose time has passed is kept but not set; a deleted alarm is cancelled
	@Test
	public void passedAlarmIsNotSetAndDeletedAlarmIsCancelled() throws Exception {
		// Ten minutes ahead puts the default alarm five minutes in the past.
		Fm_DaySchedule detail = scheduleIn(10);
		ViewGroup list = (ViewGroup) detail.getView().findViewById(R.id.llAlarmList);
		detail.getView().findViewById(R.id.butAddAlarm).performClick();
		// The alarm is stored even though nothing is scheduled.
		waitFor("the alarm kept", () -> DBHandler.getInstance().getScheduleAlarmList(detail.mScheduleDTO).size() == 1);
		assertNull(alarms.peekNextScheduledAlarm()); // 15 minutes before a schedule in 10 minutes

		// the spinner offers "on time": the alarm is set
		android.widget.Spinner time = (android.widget.Spinner) list.getChildAt(0).findViewById(R.id.spSelectTime);
		time.setSelection(0);
		waitFor("the alarm on time", () -> alarms.peekNextScheduledAlarm() != null);
		// The on-time choice has no offset, so the trigger equals the schedule's start in ms.
		assertEquals(detail.mScheduleDTO.startTime.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		list.getChildAt(0).findViewById(R.id.butDeleteTime).performClick();
		// Deleting both cancels the scheduled alarm and removes the stored one.
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, DBHandler.getInstance().getScheduleAlarmList(detail.mScheduleDTO).size());
	}
}
