package io.bluemoon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dto.AddictedDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtilTest extends FandomTestBase {
	private final TimeZone systemZone = TimeZone.getDefault();
	private final Context context = RuntimeEnvironment.getApplication();

	/** nine hours off GMT: a time read in the wrong zone is far off */
	@Before
	public void inSeoul() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
	}

	@After
	public void backToTheSystemsZone() {
		TimeZone.setDefault(systemZone);
	}

	/** the time that many seconds ago, in the format and zone given */
	private static String ago(long seconds, String format, String zone) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setTimeZone(TimeZone.getTimeZone(zone));
		// The seconds become milliseconds before they are taken from now: ago(90, ...) is the time
		// a minute and a half ago.
		return f.format(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	/** the server's form of the time that many seconds ago (GMT) */
	private static String server(long seconds) {
		// In SimpleDateFormat, "S" is the milliseconds, so this gives the server's form, such as
		// "2015-12-31 20:00:00.0".
		return ago(seconds, "yyyy-MM-dd HH:mm:ss.S", "GMT");
	}

	private String ago(long n, int unit) {
		// Nothing is put between the number and the unit's text, so the expected text is exactly
		// the number followed by the string resource.
		return n + context.getString(unit);
	}

	@Test
	public void howLongAgoGoesFromJustNowToMinutesHoursDaysThenTheDate() {
		// Each time sits 5 to 60 seconds inside its bound, so a slow run does not cross it. For
		// example, hour - 30 is 59.5 minutes and reads as 59 minutes.
		long min = 60, hour = 3600, day = 86400;
		assertEquals(context.getString(R.string.justNow), DateUtil.calculateRegTimeToNowAtGmt(server(30), context));
		assertEquals(ago(1, R.string.minsAgo), DateUtil.calculateRegTimeToNowAtGmt(server(min + 5), context));
		assertEquals(ago(59, R.string.minsAgo), DateUtil.calculateRegTimeToNowAtGmt(server(hour - 30), context));
		assertEquals(ago(1, R.string.hoursAgo), DateUtil.calculateRegTimeToNowAtGmt(server(hour + 30), context));
		assertEquals(ago(23, R.string.hoursAgo), DateUtil.calculateRegTimeToNowAtGmt(server(day - min), context));
		assertEquals(ago(1, R.string.daysAgo), DateUtil.calculateRegTimeToNowAtGmt(server(day + min), context));
		assertEquals(ago(6, R.string.daysAgo), DateUtil.calculateRegTimeToNowAtGmt(server(7 * day - min), context));
		// a week and older: its local date
		assertEquals(ago(7 * day + min, "yyyy.MM.dd", "Asia/Seoul"), DateUtil.calculateRegTimeToNowAtGmt(server(7 * day + min), context));
		// the talk's messages count days however old they are
		assertEquals(ago(30, R.string.daysAgo), DateUtil.calculateRegTimeExceptLongTimeAgo(server(30 * day + min), context));
		// the news and notices give a local time
		assertEquals(ago(2, R.string.hoursAgo), DateUtil.calculateRegTimeToNow(ago(2 * hour + 30, "yyyy-MM-dd HH:mm:ss", "Asia/Seoul"), context));
	}

	@Test
	public void serverTimesShowInLocalTimeAndStoredFormsAreRead() {
		// talks show their GMT time in local time, across the year's end; the talk search sends its local period in GMT
		assertEquals("2016.01.01 05:00", DateUtil.convertDateTimeFromGMT("yyyy-MM-dd HH:mm:ss.S", "yyyy.MM.dd HH:mm", "2015-12-31 20:00:00.0"));
		// The reverse: 05:00 on 1 January in Seoul is 20:00 the day before in GMT.
		assertEquals("2015-12-31-20-00-00", DateUtil.convertDateTimeToGMT("yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd-HH-mm-ss", "2016-01-01-05-00-00"));
		// notes: the server's format, with or without the fraction
		assertEquals("05:30", DateUtil.convertTimeForLocalTimeZone("HH:mm", "2015-12-31 20:30:00.0"));
		assertEquals("05:30", DateUtil.convertTimeForLocalTimeZone("HH:mm", "2015-12-31 20:30:00"));

		// strToCalendar: the digit forms the app keeps (star time, web dates), the server's form, a day's end
		String f = "yyyy-MM-dd HH:mm:ss";
		assertEquals("2015-03-25 00:00:00", DateUtil.calendarToStr(DateUtil.strToCalendar("20150325"), f));
		assertEquals("2015-03-25 10:20:00", DateUtil.calendarToStr(DateUtil.strToCalendar("201503251020"), f));
		assertEquals("2015-03-25 10:20:30", DateUtil.calendarToStr(DateUtil.strToCalendar("2015-03-25 10:20:30.0"), f));
		// The last second of a day is kept as it is and does not roll over to the next day.
		assertEquals("2015-03-25 23:59:59", DateUtil.calendarToStr(DateUtil.strToCalendar("2015-03-25 23:59:59"), f));
	}

	@Test
	public void comparisonsAndAddDayAcrossMonthAndYearEnds() {
		// a banner or notice shows from its start until its end
		Calendar past = DateUtil.addHour(-1), future = DateUtil.addHour(1);
		assertTrue(DateUtil.isGreatThenToday(future) && DateUtil.afterThenToday(future) && !DateUtil.beforeThenToday(future));
		assertTrue(DateUtil.beforeThenToday(past) && !DateUtil.isGreatThenToday(past) && !DateUtil.afterThenToday(past));
		// A null time counts as neither after nor before now.
		assertFalse(DateUtil.isGreatThenToday(null) || DateUtil.beforeThenToday(null));

		// The input carries the server's ".0" that the given format lacks, and the output drops
		// it. Seven days from 31 December 23:00 is 7 January 23:00.
		assertEquals("2016-01-07 23:00:00", DateUtil.addDay("2015-12-31 23:00:00.0", "yyyy-MM-dd HH:mm:ss", 7));
		// 2016 is a leap year and 2015 is not, so the month end differs.
		assertEquals("2016-02-29", DateUtil.addDay("2016-02-28", "yyyy-MM-dd", 1));
		assertEquals("2015-02-28", DateUtil.addDay("2015-03-01", "yyyy-MM-dd", -1));

		// the favourite star can be changed a week after it was chosen (the server gives that time in GMT)
		AddictedDTO favourite = new AddictedDTO();
		// Eight and six days sit a day on each side of the week, more than the nine hours a zone
		// mix-up would move them.
		favourite.registerTime = ago(8 * 86400, "yyyy-MM-dd HH:mm:ss", "GMT");
		assertTrue(MainUserCtrl.getInstance().isAbleChangeAddited(favourite));
		favourite.registerTime = ago(6 * 86400, "yyyy-MM-dd HH:mm:ss", "GMT");
		assertFalse(MainUserCtrl.getInstance().isAbleChangeAddited(favourite));
	}
}
