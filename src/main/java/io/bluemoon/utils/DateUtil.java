package io.bluemoon.utils;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers.
 * The server sends and takes times in GMT, as "yyyy-MM-dd HH:mm:ss" (optionally with ".S");
 * strToCalendar also reads the digit forms "yyyyMMdd", "yyyyMMddHHmm"... that the app stores.
 */
public class DateUtil {
	public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * Digit-only widths: year 4; month, day, hour, minute and second 2 each; ms 3. So 12 digits
	 * give year through minute.
	 */
	private static final int[] DIGIT_WIDTHS = {4, 2, 2, 2, 2, 2, 3};

	/* ****************************************************************************************
	 * now
	 * ****************************************************************************************/

	/** today as "yyyy-MM-dd" (local) */
	public static String getToday() {
		return getToday("yyyy-MM-dd");
	}

	public static String getToday(String format) {
		// Uses the local time zone.
		return format(Calendar.getInstance().getTime(), format, TimeZone.getDefault());
	}

	/** now as "yyyy-MM-dd HH:mm:ss" in the given time zone */
	public static String getToday(TimeZone timeZone) {
		return format(new Date(), SERVER_FORMAT, timeZone);
	}

	/** now as "yyyy-MM-dd HH:mm:ss" (local) */
	public static String getNow() {
		return getToday(SERVER_FORMAT);
	}

	public static String getTodayAtGMT(String format) {
		return format(new Date(), format, GMT);
	}

	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	/** the time of a date string read as local time, in ms */
	public static long getTimeStamp(String time) {
		// The string is read as local time, even a GMT server time.
		return strToCalendar(time).getTimeInMillis();
	}

	/** offset of the local time zone from GMT, in hours */
	public static int getTimeZoneOffset() {
		// Whole hours, truncated toward zero: a +5:30 zone gives 5. The offset includes daylight
		// saving in force now.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
	}

	/* ****************************************************************************************
	 * conversions
	 * ****************************************************************************************/

	/** reads a date string (local time) whose fields are in the order year, month, day, hour, minute, second */
	public static Calendar strToCalendar(String time) {
		return parseDigits(time, TimeZone.getDefault());
	}

	public static String calendarToStr(Calendar cal, String format) {
		if (cal == null)
			return null;
		return format(cal.getTime(), format, TimeZone.getDefault());
	}

	public static String calenderToStr(Calendar cal, String format) {
		return calendarToStr(cal, format);
	}

	/** sets target to the time of source */
	public static void calendarCopy(Calendar source, Calendar target) {
		target.setTimeInMillis(source.getTimeInMillis());
	}

	public static String convertTimeFormat(String inFormat, String outFormat, String time) {
		return convert(inFormat, TimeZone.getDefault(), outFormat, TimeZone.getDefault(), time);
	}

	/** a server (GMT) time in the server format, as local time in outFormat */
	public static String convertTimeForLocalTimeZone(String outFormat, String gmtTime) {
		return convertTimeForLocalTimeZone(SERVER_FORMAT, outFormat, gmtTime);
	}

	public static String convertTimeForLocalTimeZone(String inFormat, String outFormat, String gmtTime) {
		return convert(inFormat, GMT, outFormat, TimeZone.getDefault(), gmtTime);
	}

	public static String convertDateTimeFromGMT(String inFormat, String outFormat, String gmtTime) {
		return convert(inFormat, GMT, outFormat, TimeZone.getDefault(), gmtTime);
	}

	public static String convertDateTimeToGMT(String inFormat, String outFormat, String localTime) {
		return convert(inFormat, TimeZone.getDefault(), outFormat, GMT, localTime);
	}

	/* ****************************************************************************************
	 * arithmetic and comparison
	 * ****************************************************************************************/

	/** now plus amount of the Calendar field */
	public static Calendar add(int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.add(field, amount);
		return cal;
	}

	public static Calendar addHour(int hour) {
		return add(Calendar.HOUR_OF_DAY, hour);
	}

	/** the time string plus days, in the same format */
	public static String addDay(String time, String format, int days) {
		// If the string does not match format, parse falls back to parseDigits.
		Calendar cal = parse(time, format, TimeZone.getDefault());
		// Calendar.add carries over months: day 30 of a 30-day month plus 3 gives day 3 of the
		// next month.
		cal.add(Calendar.DATE, days);
		return calendarToStr(cal, format);
	}

	/** true when cal is later than now */
	public static boolean isGreatThenToday(Calendar cal) {
		// A time equal to now is false.
		return cal != null && cal.getTimeInMillis() > System.currentTimeMillis();
	}

	/** true when cal is later than now (not begun yet) */
	public static boolean afterThenToday(Calendar cal) {
		return isGreatThenToday(cal);
	}

	/** true when cal is earlier than now (already over) */
	public static boolean beforeThenToday(Calendar cal) {
		// A time equal to now is neither before nor after.
		return cal != null && cal.getTimeInMillis() < System.currentTimeMillis();
	}

	/* ****************************************************************************************
	 * how long ago
	 * ****************************************************************************************/

	/** how long ago a local time ("yyyy-MM-dd HH:mm:ss") was; older than a week: its date */
	public static String calculateRegTimeToNow(String regTime, Context context) {
		return calculateRegTime(parseDigits(regTime, TimeZone.getDefault()), context, true);
	}

	/** how long ago a server (GMT) time was; older than a week: its date */
	public static String calculateRegTimeToNowAtGmt(String regTime, Context context) {
		return calculateRegTime(parseDigits(regTime, GMT), context, true);
	}

	/** how long ago a server (GMT) time was, in days however old it is */
	public static String calculateRegTimeExceptLongTimeAgo(String regTime, Context context) {
		return calculateRegTime(parseDigits(regTime, GMT), context, false);
	}

	private static String calculateRegTime(Calendar reg, Context context, boolean isDateWhenLongAgo) {
		// Whole minutes, truncated; a future time is negative and shows as just now.
		long diffMin = (System.currentTimeMillis() - reg.getTimeInMillis()) / (60 * 1000);
		if (diffMin < 1)
			return context.getString(R.string.justNow);
		if (diffMin < 60)
			return diffMin + context.getString(R.string.minsAgo);
		long diffHour = diffMin / 60;
		if (diffHour < 24)
			return diffHour + context.getString(R.string.hoursAgo);
		long diffDay = diffHour / 24;
		// 59 min shows minutes, 60 min shows 1 hour, 24 h shows 1 day, and 7 days or more shows
		// the date unless isDateWhenLongAgo is false.
		if (diffDay < 7 || !isDateWhenLongAgo)
			return diffDay + context.getString(R.string.daysAgo);
		// The date is printed in the local zone, whatever zone reg was read in.
		return calendarToStr(reg, "yyyy.MM.dd");
	}

	/* ****************************************************************************************
	 * private
	 * ****************************************************************************************/

	private static String format(Date date, String format, TimeZone timeZone) {
		// A new formatter each call, since SimpleDateFormat is not thread-safe and none is shared.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	/**
	 * A null or empty time gives null.
	 */
	private static String convert(String inFormat, TimeZone inZone, String outFormat, TimeZone outZone, String time) {
		if (StringUtil.isEmpty(time))
			return null;
		try {
			SimpleDateFormat in = new SimpleDateFormat(inFormat);
			in.setTimeZone(inZone);
			return format(in.parse(time), outFormat, outZone);
		} catch (ParseException e) {
			// When parsing fails, a string without digits gives null, and others such as a
			// digit-only "yyyyMMdd" go through parseDigits.
			if (!hasDigit(time))
				return null;
			return format(parseDigits(time, inZone).getTime(), outFormat, outZone);
		}
	}

	/**
	 * Never throws: an unreadable or null time ends in parseDigits, which gives the time 0.
	 */
	private static Calendar parse(String time, String format, TimeZone timeZone) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setTimeZone(timeZone);
			Calendar cal = Calendar.getInstance(timeZone);
			cal.setTime(sdf.parse(time));
			return cal;
		} catch (Exception e) {
			return parseDigits(time, timeZone);
		}
	}

	private static boolean hasDigit(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Reads year, month, day, hour, minute, second, millisecond from the digit groups of time
	 * ("2015-03-25 10:20:00.0"), or from fixed widths when it has only digits ("201503251020").
	 * What is missing is 0; a string without digits gives the time 0.
	 */
	private static Calendar parseDigits(String time, TimeZone timeZone) {
		Calendar cal = Calendar.getInstance(timeZone);
		// Time 0 is returned for null or for a string with no digits.
		cal.setTimeInMillis(0);
		if (time == null)
			return cal;

		ArrayList<String> groups = new ArrayList<String>();
		String trimmed = time.trim();
		// Digit-only strings have no separators, so they are cut by DIGIT_WIDTHS.
		if (trimmed.matches("\\d+")) {
			int pos = 0;
			for (int w : DIGIT_WIDTHS) {
				if (pos >= trimmed.length())
					break;
				int end = Math.min(pos + w, trimmed.length());
				groups.add(trimmed.substring(pos, end));
				pos = end;
			}
		} else {
			// Any run of non-digits separates fields; empty groups from leading separators are
			// dropped.
			for (String g : trimmed.split("\\D+")) {
				if (g.length() > 0)
					groups.add(g);
			}
		}
		if (groups.isEmpty())
			return cal;

		int[] v = new int[7];
		for (int i = 0; i < v.length && i < groups.size(); i++) {
			String g = groups.get(i);
			// The fraction becomes ms: "5" gives 500, "05" gives 50, "1234" gives 123.
			if (i == 6)
				g = (g + "00").substring(0, 3);
			try {
				// A group too long for an int reads as 0.
				v[i] = Integer.parseInt(g);
			} catch (NumberFormatException e) {
				v[i] = 0;
			}
		}
		// Months are 0-based here; a month or day of 0 becomes 1, so a year alone gives January 1
		// 00:00.
		cal.set(v[0], Math.max(v[1], 1) - 1, Math.max(v[2], 1), v[3], v[4], v[5]);
		cal.set(Calendar.MILLISECOND, v[6]);
		return cal;
	}
}
