package io.bluemoon.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.ScheduleDTO;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

public class ScheduleCalendarTest extends ScheduleTestBase {

	// from the side menu, the next month shows a schedule's category on its day; the day lists it; it shows its title and place
	@Test
	public void browsesNextMonthToADayAndItsSchedule() throws Exception {
		logInAsManager();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, 1);
		// floorMod keeps the remainder in 0 to 27 even for a negative nanoTime, so the day is 1 to
		// 28, which every month has, and it varies between runs.
		day.set(Calendar.DAY_OF_MONTH, 1 + (int) Math.floorMod(System.nanoTime(), 28L));
		day.set(Calendar.HOUR_OF_DAY, 19);
		day.set(Calendar.MINUTE, 30);
		ScheduleDTO schedule = addSchedule(day);

		ScheduleListActivity activity = startByAction(sideMenu(GnbItem.Schedule));
		activity.findViewById(R.id.butNextMonth).performClick();
		// The header reads the year, ". ", then the one-based month, e.g. "2016. 1"; Calendar
		// months count from 0.
		String month = day.get(Calendar.YEAR) + ". " + (day.get(Calendar.MONTH) + 1);
		waitFor("the next month", () -> texts(activity.findViewById(R.id.tvCurrMonth)).contains(month));
		View cell = dayCell(activity, day);
		// The day's cell shows the category of the schedule added above.
		assertTrue(texts(cell).contains(activity.getString(R.string.radio)));

		ListView lv = openDay(activity, day);
		assertTrue(position(lv, schedule.title) >= 0);
		lv.getAdapter().getView(position(lv, schedule.title), null, lv).performClick();
		settle();
		assertTrue(activity.currStepFragment instanceof Fm_DaySchedule);
		String shown = texts(activity.currStepFragment.getView());
		assertTrue(shown, shown.contains(schedule.title) && shown.contains(schedule.place));
	}

	// the month grid: the last days of the month before, the month's days (today marked), the first days of the next, whole weeks
	@Test
	public void monthGridFillsWholeWeeksAroundTheMonth() {
		ScheduleListActivity activity = openSchedule(null);
		// January 2016 starts on a Friday: five days of December before it, six rows
		CalendarAdapter jan = gridOf(activity, 2016, 0);
		assertEquals(Arrays.asList(27, 28, 29, 30, 31, 1), jan.dayList.subList(0, 6));
		// Flags mark -1 for the month before, 0 for the month itself and 1 for the next; 100 marks
		// today.
		assertEquals(Arrays.asList(-1, -1, -1, -1, -1, 0), jan.dayFlagList.subList(0, 6));
		// 5 leading days plus 31 make 36 cells, rounded up to six weeks of 42.
		assertEquals(42, jan.getCount());
		assertEquals(Arrays.asList(31, 1, 2, 3, 4, 5, 6), jan.dayList.subList(35, 42));
		assertEquals(Arrays.asList(0, 1, 1, 1, 1, 1, 1), jan.dayFlagList.subList(35, 42));
		// February 2015 starts on a Sunday: nothing before it, five rows
		CalendarAdapter feb = gridOf(activity, 2015, 1);
		assertEquals(1, (int) feb.dayList.get(0));
		// The 28 days fill exactly four weeks, yet the grid holds 35 cells, a fifth row of March.
		assertEquals(35, feb.getCount());
		assertEquals(28, (int) feb.dayList.get(27));
		// this month marks today
		Calendar now = Calendar.getInstance();
		CalendarAdapter thisMonth = gridOf(activity, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), (int) thisMonth.dayList.get(thisMonth.dayFlagList.indexOf(100)));
	}

	private static CalendarAdapter gridOf(ScheduleListActivity activity, int year, int month) {
		// Builds the month's page directly instead of paging the calendar.
		View page = new CalendarGridView().getMonthCalendar(activity, year, month);
		return (CalendarAdapter) ((GridView) page.findViewById(R.id.gvMonthCalendar)).getAdapter();
	}
}
