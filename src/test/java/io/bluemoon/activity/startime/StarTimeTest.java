/*
 * Robolectric tests of star times: the ranking screen, the alarm setting it leads to, the daily
 * alarm held by AlarmManager and its notification, and the ranking of a post written in the
 * star-time minute. openResult builds the intent with the minute as a yyyyMMddHHmm number and the
 * member's id. app is the application context used to get the system services.
 */
package io.bluemoon.activity.startime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StarTimeTest extends FandomTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** the ranking of a member's star time, as StarTimeResultActivity.startActivity opens it */
	private static StarTimeResultActivity openResult(long yyyyMMddHHmm, int artistPersonalID) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarTimeResultActivity.class);
		i.putExtra("yyyyMMddHHmm", yyyyMMddHHmm);
		i.putExtra("artistPersonalId", artistPersonalID);
		i.putExtra("starTimeText", "Hana time");
		i.putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO("179917", "Starlight", false));
		return start(StarTimeResultActivity.class, i).get();
	}

	// from the ranking, the alarm setting lists the members' star times; the group's AM one (03:15, 3 minutes ahead) rings daily with a notification that opens the star's home
	@Test
	public void starTimeAlarmRingsDailyAndOpensTheStar() {
		// The alarm button starts the setting screen by intent; that intent is taken and started
		// here.
		openResult(201504120412L, 179918).findViewById(R.id.butAlarmSetting).performClick();
		StarTimeAlarmSettingActivity setting = start(StarTimeAlarmSettingActivity.class, nextStartedActivity()).get();
		ListView lv = (ListView) setting.findViewById(R.id.lvStarList);
		waitFor("the members' star times", () -> lv.getAdapter().getCount() > 0);
		assertEquals("Starlight time", ((AdapterStarTime) lv.getAdapter()).getItem(0).starTimeText);
		// Tapping the AM time of the first row sets the alarm.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvFormAm).performClick();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, 3);
		// The expected trigger is 03:12:00.000 today, or the same time tomorrow once today's has
		// passed: three minutes before the 03:15 star time.
		next.set(Calendar.MINUTE, 12);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.before(Calendar.getInstance()))
			next.add(Calendar.DATE, 1);
		assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertTrue(DBHandler.getInstance().getRegisteredAlarmArtistID().contains(179917));

		// Firing the alarm by hand runs what it holds, and the notification is waited for because
		// it may be posted later.
		alarms.fireAlarm(alarm);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Starlight time " + app.getString(R.string.alarm), shadowOf(n).getContentTitle().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(EachStarActivity.class.getName(), open.getComponent().getClassName());
		// The notification's intent opens the star's home with extraRun 6, and that home then
		// shows the star-time dialog.
		assertEquals(6, open.getIntExtra("extraRun", 0));
		EachStarActivity home = start(EachStarActivity.class, open).get();
		assertTrue(texts(dialogView(home, "Fm_Dlg_StarTime")).contains("Starlight time"));
	}

	// the ranking of a star time counts a fan's first post in the member's fandom during that minute
	@Test
	public void rankingShowsAFansPostAtTheStarTime() {
		UserInfoDTO fan = signUp();
		SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
		String before, after;
		// The post must fall within one minute: the minute is read before and after the write, and
		// the write repeats if they differ, e.g. 12:59 before and 13:00 after.
		do {
			before = minute.format(new Date());
			writePost(uniqueName("Right on time "), 0, 0);
			after = minute.format(new Date());
		} while (!before.equals(after));
		// before is the post's minute, parsed into the yyyyMMddHHmm number that openResult takes.
		StarTimeResultActivity result = openResult(Long.parseLong(before), 179918);
		waitFor("the ranking", () -> texts(result.getWindow().getDecorView()).contains(fan.name));
	}
}
