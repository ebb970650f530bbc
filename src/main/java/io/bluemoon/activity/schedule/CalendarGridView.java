/*
 * Builds one month's calendar page. The page is a grid of day cells plus a status bar for loading
 * and retry. It is filled either from the per-month cache kept by ScheduleListBaseActivity, or
 * from newly computed day lists and a month-schedule request. getMonthCalendar must be called
 * first, since it stores the activity and inflates the views that every later method uses. The day
 * lists and the schedule SparseArray are written back into the activity's cache under
 * currCalendar, so a later page for the same month can skip both the computation and the network
 * call.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.ScheduleListBaseActivity.ScheduleListCategory;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO.ScheduleCategory;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.helper.RequestDataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CalendarGridView {
	private ScheduleListBaseActivity activity;
	
	/**
	 * Fixed when this object is built; makeCalendardata compares its year and month with the shown
	 * month to mark today's cell.
	 */
	private Calendar todayCal = Calendar.getInstance();//오늘 날짜
	/**
	 * Set to day 1 of the shown month. It serves as the cache key and as the adapter's month, and
	 * its weekday decides how many previous-month cells lead the grid.
	 */
	private Calendar currCalendar = Calendar.getInstance();
	
	private CalendarAdapter calendarAdapter;
	/**
	 * dayList holds the day number of each grid cell; dayFlagList holds a matching flag per cell:
	 * -1 for the previous month, 0 for the current month, 100 for today, 1 for the next month.
	 */
	private ArrayList<Integer> dayList = null;
	private ArrayList<Integer> dayFlagList = null;
	
	//현재달 스케줄 DB 
	private SparseArray<ArrayList<ScheduleCategory>> saScheduleList;
	
	private ProgressBar pbMonthSchedule;
	private GridView gvMonthSchedule;
	
	private RelativeLayout rlCalendarStatus;
	private TextView tvCalendarStatus;
	private ImageView ivLoading;
	private ImageView ivRefresh;
	
	/**
	 * Created on the thread that constructs this object; successful download results are posted
	 * through it so the adapter is changed on that thread.
	 */
	Handler handler = new Handler();
	
	public CalendarGridView() {  }
	
	public View getMonthCalendar(ScheduleListBaseActivity activity, int thisYear, int thisMonth){
		this.activity = activity;
		
		// The day is fixed at 1 so that DAY_OF_WEEK in makeCalendardata gives the weekday of the
		// month's first day; thisMonth is zero-based, as in Calendar.
		currCalendar.set(thisYear, thisMonth, 1);
		Map<ScheduleListCategory, Object> cache = activity.getScheduleList(currCalendar);
		// The views must exist before either branch runs, because both branches set an adapter on
		// gvMonthSchedule.
		View result = initViews();
		if (cache == null) {
			makeNewData(thisYear, thisMonth);
		} else {
			try {
				dayList = (ArrayList<Integer>)cache.get(ScheduleListCategory.DayList);
				dayFlagList = (ArrayList<Integer>)cache.get(ScheduleListCategory.DayFalgList);
				saScheduleList = (SparseArray<ArrayList<ScheduleCategory>>)cache.get(ScheduleListCategory.MonthContent);
				// If any one of the three cached entries is missing, everything is rebuilt rather
				// than mixing cached and new data.
				if (dayList == null || dayFlagList == null || saScheduleList == null) {
					makeNewData(thisYear, thisMonth);
				} else {
					endRefresh();
					calendarAdapter = new CalendarAdapter(activity, currCalendar, dayList, dayFlagList);
					calendarAdapter.setScheduleList(saScheduleList);
					gvMonthSchedule.setAdapter(calendarAdapter);
				}
			} catch (Exception e) {
				// Any exception while reading the cache, such as a value of the wrong type, also
				// falls back to a full rebuild.
				makeNewData(thisYear, thisMonth);
			}
		}
		
		return result;
	}
	
	private void makeNewData(int thisYear, int thisMonth) {
		makeCalendardata(thisYear, thisMonth);
		// The adapter is set before the download so the grid of plain days shows at once.
		// saScheduleList is then replaced by an empty array, which the request in startParse
		// fills.
		calendarAdapter = new CalendarAdapter(activity, currCalendar, dayList, dayFlagList);
		gvMonthSchedule.setAdapter(calendarAdapter);
		saScheduleList = new SparseArray<ArrayList<ScheduleCategory>>();
		startParse(currCalendar);
	}
	
	/* UI 초기화 */
	@SuppressLint("InflateParams")
	private View initViews(){
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.vp_item_calendar_grid, null, false);
		
		pbMonthSchedule = (ProgressBar) v.findViewById(R.id.pbMonthCalendar);
		gvMonthSchedule = (GridView) v.findViewById(R.id.gvMonthCalendar);
		// An empty StateListDrawable as selector removes the grid's default press and selection
		// highlight.
		gvMonthSchedule.setSelector(new StateListDrawable());
		
		pbMonthSchedule.setVisibility(View.GONE);
		gvMonthSchedule.setVisibility(View.VISIBLE);
		
		rlCalendarStatus = (RelativeLayout)v.findViewById(R.id.rlCalendarStatus);
		tvCalendarStatus = (TextView)v.findViewById(R.id.tvCalendarStatus);
		ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
		ivRefresh = (ImageView) v.findViewById(R.id.ivRefresh);
		
		return v;
	}
	
	private void startRefresh() {
		rlCalendarStatus.setVisibility(View.VISIBLE);
		rlCalendarStatus.setClickable(false);
		tvCalendarStatus.setText(R.string.loading);
		ivLoading.setVisibility(View.VISIBLE);
		ivRefresh.setVisibility(View.GONE);
	}
	private void endRefresh() {
		rlCalendarStatus.setVisibility(View.GONE);
	}
	/**
	 * On failure the status bar becomes a retry button whose tap reruns startParse for the same
	 * month; startRefresh makes it non-clickable again while loading.
	 */
	private void LoadFail(final Calendar target) {
		rlCalendarStatus.setVisibility(View.VISIBLE);
		rlCalendarStatus.setClickable(true);
		tvCalendarStatus.setText(R.string.loadFail);
		
		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
		ivRefresh.setVisibility(View.VISIBLE);
		rlCalendarStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startParse(target);
			}
		});
	}
	
	public void startParse(final Calendar target) {
		SchedulePageDTO schedulePageDTO = new SchedulePageDTO();
		schedulePageDTO.datetime = target;
		// getArtistID must return a decimal integer string, or parseInt throws
		// NumberFormatException before any request is made.
		schedulePageDTO.artistID = Integer.parseInt(activity.getArtistID());
		
		RequestData.get().request(
				InitUrlHelper.getMonthSchedule(schedulePageDTO, ScheduleListBaseActivity.languageCode), new RequestDataListener() {
			@Override
			public void OnThreadStart() {
				startRefresh();
			}
			@Override
			public void OnThreadEnd() {
			}
			@Override
			public void OnFail() {
				LoadFail(target);
			}
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// ParseHelper writes the parsed entries into saScheduleList. The cache and adapter
				// are updated only when its result counts as success; otherwise the retry bar is
				// posted.
				if(RequestDataHelper.isSuccess(ParseHelper.getMonthSchedule(rawJson, saScheduleList))) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							activity.putScheduleList(currCalendar, ScheduleListCategory.MonthContent, saScheduleList);
							calendarAdapter.setScheduleList(saScheduleList);
							calendarAdapter.notifyDataSetChanged();
						}
					});
					endRefresh();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							LoadFail(target);
						}
					});
				}
			}
		});
	}
	
	/* 달력데이터 생성 */
	private void makeCalendardata(int thisYear, int thisMonth) {
		// 1일이 무슨 요일인가
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.set(thisYear,thisMonth,1);	// 1일로 셋팅
		// Read from currCalendar rather than gCal; both were set to day 1 of the same month.
		int startDayOfweek =  currCalendar.get(Calendar.DAY_OF_WEEK);	// 시작요일
		int maxDay =  gCal.getActualMaximum(Calendar.DATE);				// 현재월의 마지막 일자
		
		if (dayList == null) {
			dayList = new ArrayList<Integer>();
		}
		dayList.clear();
		
		if (dayFlagList == null) {
			dayFlagList = new ArrayList<Integer>();
		}
		dayFlagList.clear();
		
		
		// 시작요일이 일요일이 아니면
		if(startDayOfweek!=1){
			// 전월 마지막일 구한다.
			gCal.set(thisYear,thisMonth-1,1);
			// For thisMonth 0 the set above rolls over to December of the previous year, because
			// GregorianCalendar is lenient by default. The +2 offsets the loop below: with a
			// Wednesday start (4) and a 31-day previous month, it adds 33-4, 33-3 and 33-2, i.e.
			// 29, 30 and 31.
			int prevMonthMaximumDay = gCal.getActualMaximum(Calendar.DATE)+2;
			
			for (int i = startDayOfweek; i > 1; i--) {
				dayList.add(prevMonthMaximumDay - i);
				dayFlagList.add(-1);
			}
		}
		
		int today = 0;
		int todayMonth = todayCal.get(Calendar.MONTH);
		int todayYear = todayCal.get(Calendar.YEAR);
		// Both sides use zero-based Calendar months. For any other month, today stays 0, which
		// matches no day.
		if(todayYear == thisYear && todayMonth == thisMonth)
			today = todayCal.get(Calendar.DATE);
		
		for (int i = 1; i <= maxDay; i++) {
			dayList.add(i);
			
			if(today == i)
				dayFlagList.add(100);
			else
				dayFlagList.add(0);
		}
		
		// Pads the grid to whole weeks: 35 cells (five rows) when the month fits, otherwise 42.
		// For example, a Saturday start (7) with 31 days uses 37 cells, so 5 next-month days make
		// 42. A Sunday start with 28 days uses 28 cells, so 7 padding days make 35.
		int dayDummy = (startDayOfweek-1+maxDay);
		if(dayDummy>35)
			dayDummy = 42-dayDummy;
		else
			dayDummy = 35-dayDummy;
		
		if(dayDummy != 0){
			for (int i = 1; i <= dayDummy; i++) {
				dayList.add(i);
				dayFlagList.add(1);
			}
		}
		
		// Cached under this month so getMonthCalendar can reuse both lists without recomputing
		// them.
		activity.putScheduleList(currCalendar, ScheduleListCategory.DayList, dayList);
		activity.putScheduleList(currCalendar, ScheduleListCategory.DayFalgList, dayFlagList);
	}
}
