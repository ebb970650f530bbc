package io.bluemoon.activity.schedule;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The calendar's pages: one month each (a CalendarGridView), counted from January 2000
 * as Fm_ScheduleCalendar.printMonth and ScheduleListBaseActivity.convertCalendarToPosition count them.
 */
public class ScheduleVpAdapter extends PagerAdapter {
	/**
	 * 200 years of months, so positions 0 to 2399 run from January 2000 to December 2199.
	 */
	private static final int MONTH_COUNT = 12 * 200;

	private ScheduleListBaseActivity activity;

	public ScheduleVpAdapter(ScheduleListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return MONTH_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 25 gives year 2002 and month index 1; the month index always runs 0 to 11.
		View v = new CalendarGridView().getMonthCalendar(activity, (position / 12) + 2000, position % 12);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** notifyDataSetChanged makes the pages again, from the activity's cache or the server */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
