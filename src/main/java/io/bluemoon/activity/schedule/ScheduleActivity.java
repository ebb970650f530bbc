package io.bluemoon.activity.schedule;

import android.content.Intent;
import android.os.Bundle;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.DayScheduleParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The schedule as posts, pushed alarms, the month grid (Fm_MonthlySchedule) and the schedule web pages
 * (FragmentWebViewBase) open it: the schedule list, opened at one schedule or at the schedules of one day.
 */
public class ScheduleActivity extends ScheduleListActivity {
	private long startDayTime = 0;

	/** opens the schedule of page pageID */
	public static void viewScheduleDetail(FandomBaseActivity activity, long pageID) {
		Intent intent = new Intent(activity, ScheduleActivity.class);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		// The page ID travels as the int extra "pageIndex", which ScheduleListBaseActivity reads
		// to open that schedule.
		intent.putExtra("pageIndex", (int) pageID);
		activity.startActivity(intent);
	}

	/** shows the schedules of the day of cal, in the language countryCode (LanguageType.getLanguageCode()) */
	public static void viewDailySchedule(FandomBaseActivity activity, String countryCode, Calendar cal) {
		// This sets the shared static language for every schedule screen. A null countryCode keeps
		// the current language.
		if (countryCode != null)
			languageCode = countryCode;

		// Inside a schedule list the day's dialog opens in place; from anywhere else a new
		// ScheduleActivity is started for that day.
		if (activity instanceof ScheduleListBaseActivity) {
			((ScheduleListBaseActivity) activity).showDayScheduleList(cal);
		} else {
			Intent intent = new Intent(activity, ScheduleActivity.class);
			intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
			intent.putExtra("dayTime", cal.getTimeInMillis());
			activity.startActivity(intent);
		}
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		// A missing "dayTime" gives 0, which onCreate treats as "no day to open".
		startDayTime = bundle.getLong("dayTime", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate has put up the calendar, so the day's dialog opens over it.
		if (!isFinishing() && startDayTime > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(startDayTime);
			showDayScheduleList(cal);
		}
	}

	/** the web page's "add a schedule" on a day given as yyMMdd */
	public void addSchedule(FandomBaseActivity activity, String date_yyMMdd) {
		Calendar cal = Calendar.getInstance();
		try {
			// Locale.US keeps parsing the same whatever the device's locale. A day that doesn't
			// parse leaves cal at now.
			cal.setTime(new SimpleDateFormat("yyMMdd", Locale.US).parse(date_yyMMdd));
		} catch (ParseException e) {
			// an unreadable day: today
		}
		showScheduleInputFrag(cal);
	}

	/** the web page's "edit" of the schedule of page pageID */
	public void updateSchedule(long pageID) {
		// The schedule is loaded first. The editor opens only if it came back and the activity is
		// still alive.
		DayScheduleParser parser = new DayScheduleParser();
		parser.setListener(new DayScheduleParser.DayScheduleParserListener() {
			@Override
			public void OnSuccess(ScheduleDTO scheduleDTO) {
				if (scheduleDTO != null && !isFinishing())
					showEditSchedule(scheduleDTO, Fm_DayScheduleEdit.ScheduleEditFrom.DaySchedule);
			}

			@Override
			public void OnDeleted() {
			}
		});
		parser.startDayScheduleParser(this, (int) pageID);
	}

	/** the web page's "close": as the back button */
	public void onActivityBackPressed() {
		onBackPressed();
	}
}
