package io.bluemoon.activity.schedule;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO.ScheduleCategory;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.dialog.ScheduleDialog;
import io.bluemoon.helper.RequestDataHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A month of the schedule as one grid (AdapterMonthlySchedule): each day with the categories of its
 * schedules (getMonthSchedule.do); a day opens its schedules (ScheduleActivity.viewDailySchedule),
 * the month's title picks another month (ScheduleDialog.moveToSpecificMonth).
 */
public class Fm_MonthlySchedule extends FragmentForReplace implements View.OnClickListener {

	/** one cell: a day of this month or of the weeks' ends before and after it */
	public static class Element {
		/**
		 * Day of the month, 1 to 31.
		 */
		public int date;
		/** Calendar.SUNDAY … Calendar.SATURDAY */
		public int day;
		public boolean isToday;
		/** -1: the month before, 0: this month, 1: the month after */
		public int monthOffset;
		public ArrayList<ScheduleCategory> scheduleList;
		public int numScheduleImage;

		public boolean isCurrentMonth() {
			return monthOffset == 0;
		}
	}

	/**
	 * Cleared and refilled in place by makeElements, so anything holding this list sees the new
	 * month.
	 */
	public ArrayList<Element> elementList = new ArrayList<Element>();

	private Calendar currCalendar;
	private AdapterMonthlySchedule adapter;
	private TextView tvCurrMonth;

	public Fm_MonthlySchedule() {
		super(R.layout.fm_monthly_schedule);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		v.findViewById(R.id.butBeforeMonth).setOnClickListener(this);
		v.findViewById(R.id.butNextMonth).setOnClickListener(this);
		tvCurrMonth = (TextView) v.findViewById(R.id.tvCurrMonth);
		tvCurrMonth.setOnClickListener(this);

		GridView gvMonthSchedule = (GridView) v.findViewById(R.id.gvMonthSchedule);
		adapter = new AdapterMonthlySchedule(getRealActivity(), this);
		gvMonthSchedule.setAdapter(adapter);

		// Opens on the current month. setCurrCalendar uses tvCurrMonth and adapter, so it must
		// come after both are set.
		setCurrCalendar(Calendar.getInstance());
	}

	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(R.string.schedule);
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butBeforeMonth) {
			Calendar cal = getCurrCalendar();
			// Calendar.add carries into the year: one month back from January gives December of
			// the year before.
			cal.add(Calendar.MONTH, -1);
			setCurrCalendar(cal);
		} else if (id == R.id.butNextMonth) {
			Calendar cal = getCurrCalendar();
			cal.add(Calendar.MONTH, 1);
			setCurrCalendar(cal);
		} else if (id == R.id.tvCurrMonth) {
			ScheduleDialog.moveToSpecificMonth(getRealActivity(), this, getCurrCalendar());
		}
	}

	/** the first day of the month shown (a copy) */
	public Calendar getCurrCalendar() {
		// A copy, so callers can move it without changing the month shown.
		return (Calendar) currCalendar.clone();
	}

	/** shows the month of cal */
	public void setCurrCalendar(Calendar cal) {
		// Cloned so the caller's calendar is untouched. Day 1 gives every later step the month's
		// first day, and makeElements relies on that.
		currCalendar = (Calendar) cal.clone();
		currCalendar.set(Calendar.DAY_OF_MONTH, 1);

		makeElements();
		// Calendar.MONTH counts from 0, hence the +1 for the month shown.
		tvCurrMonth.setText(currCalendar.get(Calendar.YEAR) + ". " + (currCalendar.get(Calendar.MONTH) + 1));
		adapter.notifyDataSetChanged();
		// The cells exist before the request, so the answer only fills in their schedules.
		startParse();
	}

	/** the language of the schedules shown (LanguageType.getLanguageCode()) */
	public String getCurrentCountryCode() {
		// The language is static and shared with ScheduleListBaseActivity. The first screen that
		// needs it stores the default for all of them.
		if (ScheduleListBaseActivity.languageCode == null)
			ScheduleListBaseActivity.languageCode = ScheduleListBaseActivity.getDefaultLanguageCode();
		return ScheduleListBaseActivity.languageCode;
	}

	/** the weeks that hold the month: from the Sunday before its first day to the Saturday after its last */
	private void makeElements() {
		elementList.clear();

		Calendar today = Calendar.getInstance();
		int month = currCalendar.get(Calendar.MONTH);
		int startDayOfWeek = currCalendar.get(Calendar.DAY_OF_WEEK);
		int maxDay = currCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Blank days before day 1 plus the month's days, rounded up to whole weeks. A month
		// starting on Wednesday (DAY_OF_WEEK 4) with 31 days gives (3 + 31 + 6) / 7 = 5 weeks, 35
		// cells.
		int cellCount = ((startDayOfWeek - 1 + maxDay + 6) / 7) * 7;

		Calendar cal = getCurrCalendar();
		// Back to the Sunday of the first week: 3 days for a Wednesday start, none when day 1 is a
		// Sunday.
		cal.add(Calendar.DATE, -(startDayOfWeek - 1));
		for (int i = 0; i < cellCount; i++) {
			Element elem = new Element();
			elem.date = cal.get(Calendar.DATE);
			elem.day = cal.get(Calendar.DAY_OF_WEEK);
			// Cells outside the month are told apart by before(), not by MONTH: December cells
			// ahead of a January month are -1 even though their month number is higher.
			elem.monthOffset = cal.get(Calendar.MONTH) == month ? 0 : (cal.before(currCalendar) ? -1 : 1);
			// Today is matched by year and day of year, so the time of day plays no part.
			elem.isToday = cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			elementList.add(elem);
			cal.add(Calendar.DATE, 1);
		}
	}

	private void startParse() {
		// setCurrCalendar always makes a new calendar object. If currCalendar is another object
		// when the answer arrives, the user has moved on and the answer is dropped.
		final Calendar target = currCalendar;
		SchedulePageDTO dto = new SchedulePageDTO();
		dto.datetime = getCurrCalendar();
		// getArtistID must hold a decimal number; parseInt throws otherwise.
		dto.artistID = Integer.parseInt(getRealActivity().getArtistID());

		RequestData.get().request(InitUrlHelper.getMonthSchedule(dto, getCurrentCountryCode()), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				SparseArray<ArrayList<ScheduleCategory>> saScheduleList = new SparseArray<ArrayList<ScheduleCategory>>();
				// only the answer for the month still shown
				if (target == currCalendar && RequestDataHelper.isSuccess(ParseHelper.getMonthSchedule(rawJson, saScheduleList))) {
					for (Element elem : elementList) {
						// Only this month's cells are filled, by day of month; days the answer
						// leaves out get null.
						if (elem.isCurrentMonth())
							elem.scheduleList = saScheduleList.get(elem.date);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
