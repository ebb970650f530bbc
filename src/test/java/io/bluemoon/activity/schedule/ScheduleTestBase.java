package io.bluemoon.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;

import org.json.JSONObject;

import java.util.Calendar;

/** What the schedule tests share: a schedule added through the app's own request, and the schedule screen opened as the app opens it. */
abstract class ScheduleTestBase extends FandomTestBase {
	/**
	 * The star every schedule test works on. openSchedule passes it as the fandom, and addSchedule
	 * parses it as the artist ID, so it must stay all digits.
	 */
	static final String STAR = "179917";

	/** a new schedule of the star with a unique title at the given start, added as the logged-on user (a manager: a fan's waits for approval) */
	static ScheduleDTO addSchedule(Calendar start) throws Exception {
		ScheduleDTO dto = new ScheduleDTO();
		dto.artistID = Integer.parseInt(STAR);
		dto.title = uniqueName("Radio show ");
		dto.place = uniqueName("Hall ");
		dto.category = ScheduleDTO.ScheduleCategory.Radio;
		dto.timeType = ScheduleDTO.TimeType.TimeSelect;
		dto.startTime = start;
		// The end is a clone, so a later change to the caller's start Calendar does not also move
		// the end. It is the same instant as the start.
		dto.endTime = (Calendar) start.clone();
		// Element 1 of the answer is parsed as the JSON body. Its pageIndex and revisionIndex are
		// copied onto the DTO so that it names the saved schedule when it is handed back to the
		// screens.
		JSONObject answer = new JSONObject(request(InitUrlHelper.addDaySchedule(dto, ScheduleListBaseActivity.getDefaultLanguageCode(), false))[1]);
		dto.pageIndex = answer.getInt("pageIndex");
		dto.revisionIndex = answer.getInt("revisionIndex");
		return dto;
	}

	/** the schedule screen as the star's menu opens it (ScheduleListBaseActivity.startActivity), with these extras */
	static ScheduleListActivity openSchedule(Bundle extras) {
		Intent intent = new Intent(ScheduleListBaseActivity.ACTION);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO(STAR, "Starlight", false));
		// A null bundle just opens the screen on the star with no further extras.
		if (extras != null)
			intent.putExtras(extras);
		return start(ScheduleListActivity.class, intent).get();
	}

	/** the schedule screen opened on one schedule, as a post or a notification opens it (the schedule loaded again from the server) */
	static Fm_DaySchedule openDetail(ScheduleDTO schedule) {
		Bundle extras = new Bundle();
		extras.putParcelable("ScheduleDTO", schedule);
		// With isNeedReload set, the schedule is not shown from the parcel alone. The wait below
		// only ends once its title appears in the fragment's view.
		extras.putBoolean("isNeedReload", true);
		ScheduleListActivity activity = openSchedule(extras);
		Fm_DaySchedule detail = mainFragment(activity, Fm_DaySchedule.class);
		waitFor("the schedule", () -> texts(detail.getView()).contains(schedule.title));
		return detail;
	}

	static DialogFragment dialog(ScheduleListActivity activity, String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** the cell of a day in the calendar's page of its month, once the month's schedules are loaded */
	static View dayCell(ScheduleListActivity activity, Calendar day) {
		ViewGroup pager = ((Fm_ScheduleCalendar) activity.getFragment(Fm_ScheduleCalendar.class)).vpCalendar;
		// The array is only a holder the lambda can write to. A plain local would have to be
		// effectively final.
		GridView[] found = new GridView[1];
		waitFor("the month's schedules", () -> {
			// The pager keeps several month pages alive. Only the one whose Calendar has the day's
			// year and month counts, and only once its saScheduleList is no longer null.
			for (int i = 0; i < pager.getChildCount(); i++) {
				GridView gv = (GridView) pager.getChildAt(i).findViewById(R.id.gvMonthCalendar);
				CalendarAdapter grid = (CalendarAdapter) gv.getAdapter();
				if (grid.currCalendar.get(Calendar.YEAR) == day.get(Calendar.YEAR) && grid.currCalendar.get(Calendar.MONTH) == day.get(Calendar.MONTH)
						&& grid.saScheduleList != null)
					found[0] = gv;
			}
			return found[0] != null;
		});
		CalendarAdapter grid = (CalendarAdapter) found[0].getAdapter();
		// The first cell with the day's number and a flag of 0 or 100 is used. A matching number
		// with any other flag is passed over.
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.dayList.get(i) == day.get(Calendar.DAY_OF_MONTH) && (grid.dayFlagList.get(i) == 0 || grid.dayFlagList.get(i) == 100))
				return grid.getView(i, null, found[0]);
		throw new AssertionError("no cell for " + day.getTime());
	}

	/** taps a day in the calendar: its dialog's list of schedules, once loaded */
	static ListView openDay(ScheduleListActivity activity, Calendar day) {
		dayCell(activity, day).performClick();
		// Both checks are needed: the fragment is found by its tag before its view exists.
		waitFor("the day's dialog", () -> dialog(activity, "Dlg_DaySchedule") != null && dialog(activity, "Dlg_DaySchedule").getView() != null);
		View v = dialog(activity, "Dlg_DaySchedule").getView();
		// The dialog's schedules count as loaded once its progress bar is GONE. Reading the list
		// before that could see it empty.
		waitFor("the day's schedules", () -> v.findViewById(R.id.pbLoadDaySchedule).getVisibility() == View.GONE);
		return (ListView) v.findViewById(R.id.lvDaySchedule);
	}

	/** waits until the main fragment is one of this class, and answers it */
	@SuppressWarnings("unchecked")
	static <T> T mainFragment(ScheduleListActivity activity, Class<T> c) {
		// The cast below is only reached once isInstance holds, so the unchecked cast cannot fail.
		waitFor(c.getSimpleName(), () -> c.isInstance(activity.currStepFragment) && activity.currStepFragment.getView() != null);
		return (T) activity.currStepFragment;
	}

	/** the position in a list of the schedule with this title, or -1 */
	static int position(ListView lv, String title) {
		// Items that are not a ScheduleDTO are skipped, so a list mixing other rows still works.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof ScheduleDTO && title.equals(((ScheduleDTO) lv.getAdapter().getItem(i)).title))
				return i;
		return -1;
	}
}
