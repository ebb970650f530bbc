/*
 * Shows a month calendar in a ViewPager whose page positions count months, with previous and next
 * buttons and a label for the month on screen. initViews starts on the current month, converting
 * the "yyyyMM" string to a page index through the host activity; each page change updates the
 * label and lastVpPos. isShowDlg is saved in the instance state, so a day-schedule dialog that was
 * flagged before recreation is shown again in onActivityCreated, built from the host's
 * dlgCalendar. needParse lets other code request a refresh: when it is Reload at resume, the pager
 * adapter is notified and the flag goes back to Reuse. While resumed, the action bar uses list
 * navigation with the title hidden, and onPause restores standard mode with the title.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_Dlg_DaySchedule.NeedParse;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.utils.DateUtil;

public class Fm_ScheduleCalendar extends FragmentForReplace implements OnClickListener
{
	private View butNextMonth;
	private View butBeforeMonth;
	private TextView tvCurrMonth;

	private String scheduleDate;
	public ViewPager vpCalendar;
	public ScheduleVpAdapter scheduleVpAdapter;

	public int lastVpPos = 0;
	public boolean isShowDlg = false;

	public NeedParse needParse = NeedParse.Reuse;
	public boolean isLive = false;


	public Fm_ScheduleCalendar()
	{
		super(R.layout.fm_schedule_calendar);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that onActivityCreated can reopen the day-schedule dialog after the activity is
		// recreated.
		outState.putBoolean("isShowDlg", isShowDlg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if(savedInstanceState!=null)
		isShowDlg = savedInstanceState.getBoolean("isShowDlg");

		if( isShowDlg )
		{
			// Cleared before showing the dialog, so a later activity creation reopens it only if
			// the flag has been set again.
			isShowDlg = false;
			Fm_Dlg_DaySchedule fm_Dlg_DaySchedule = Fm_Dlg_DaySchedule.newInstance(getRealActivity().dlgCalendar, needParse);
			fm_Dlg_DaySchedule.show(getActivity().getSupportFragmentManager(), "Dlg_DaySchedule");
		}
	}

	Handler handler = new Handler();

	@Override
	public void onResume()
	{
		super.onResume();
		isLive = true;
		getRealActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getRealActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

		getRealActivity().enableDrawer();
		getRealActivity().setBarItemVisible(7);

		if( needParse == NeedParse.Reload )
		{
			needParse = NeedParse.Reuse;
			scheduleVpAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isLive = false;
		getRealActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getRealActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	@Override
	public void initViews(LayoutInflater inflater, View v)
	{
		butNextMonth = v.findViewById(R.id.butNextMonth);
		butBeforeMonth = v.findViewById(R.id.butBeforeMonth);
		butNextMonth.setOnClickListener(this);
		butBeforeMonth.setOnClickListener(this);

		// The month string is converted to a page position by the host, and that same position is
		// also stored in lastVpPos.
		scheduleDate = DateUtil.getToday("yyyyMM");
		scheduleVpAdapter = new ScheduleVpAdapter(getRealActivity());
		int currPos = getRealActivity().convertCalendarToPosition(scheduleDate);
		lastVpPos = currPos;

		tvCurrMonth = (TextView) v.findViewById(R.id.tvCurrMonth);
		vpCalendar = (ViewPager) v.findViewById(R.id.vpCalendar);
		vpCalendar.setAdapter(scheduleVpAdapter);
		vpCalendar.setCurrentItem(currPos);
		printMonth(currPos);

		vpCalendar.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				printMonth(position);
				lastVpPos = position;
			}
		});
	}


	// Pages count months starting from January 2000
	public void printMonth(int position)
	{
		// For example, position 25 gives year 2002 and month 2, shown as "2002. 2"; the month is
		// not zero-padded.
		int year = (position / 12) + 2000;
		int month = (position % 12) + 1;
		tvCurrMonth.setText(year + ". " + month);
	}


	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if( id == R.id.butBeforeMonth )
		{
			// There is no bounds check here; ViewPager clamps a position outside its page range to
			// the nearest valid page.
			vpCalendar.setCurrentItem(vpCalendar.getCurrentItem() - 1);
		} else if( id == R.id.butNextMonth )
		{
			vpCalendar.setCurrentItem(vpCalendar.getCurrentItem() + 1);
		}
	}

	@Override
	protected ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

}
