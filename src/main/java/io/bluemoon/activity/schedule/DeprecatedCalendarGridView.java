/*
 * Builds the view for one month page. When the fragment holds all four cached lists for the month,
 * the grid is filled from them. Otherwise makeCalendardata computes and caches the day grid, the
 * adapter shows it bare, and the month's schedules are requested from the server. A successful
 * reply is parsed into the schedule and preview maps, which are cached and handed to the adapter
 * through the handler; a failed one turns the status overlay into a tap-to-retry button.
 * getMonthCalendar must run first, as it sets the activity, fragment and views the other methods
 * use.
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

import io.bluemoon.base.FandomBaseActivity;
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

@SuppressLint("HandlerLeak")
public class DeprecatedCalendarGridView {
	
	/**
	 * Read once when this object is built; makeCalendardata compares its year and month to mark
	 * today.
	 */
	private Calendar todayCal = Calendar.getInstance();
	private Calendar currCalendar = Calendar.getInstance();
	private FandomBaseActivity activity;
	private DeprecatedFm_ScheduleCalendar fm;

	private ArrayList<Integer> dateList = null;
	private ArrayList<Integer> flagList = null;
	
	private ProgressBar pbMonthSchedule;
	private GridView gvMonthSchedule;
	
	private RelativeLayout rlCalendarStatus;
	private TextView tvCalendarStatus;
	private ImageView ivLoading, ivRefresh;
	
	private SparseArray<ArrayList<ScheduleCategory>> scheduleList;
	private SparseArray<Integer> numScheduleImageList;
	/**
	 * Bound to the looper of the thread that creates this object, so posted results run on that
	 * thread.
	 */
	Handler handler = new Handler();
	
	private DeprecatedCalendarAdapter calendarAdapter;
	
	public View getMonthCalendar(DeprecatedFm_ScheduleCalendar fm, FandomBaseActivity activity, int thisYear, int thisMonth) {
		this.activity = activity;
		this.fm = fm;
		// Zero-based Calendar month; day 1 makes DAY_OF_WEEK give the weekday the grid starts on.
		currCalendar.set(thisYear, thisMonth, 1);
		
		View result = initViews(); 
		
		try {
			dateList = fm.getDateListCache(currCalendar);
			flagList = fm.getFlagListCache(currCalendar);
			scheduleList = fm.getScheduleListCache(currCalendar);
			numScheduleImageList = fm.getPreviewListCache(currCalendar);
			
			// Any missing cache, or an exception while reading them, falls back to a full rebuild
			// and fetch.
			if(dateList == null || flagList == null || scheduleList == null || numScheduleImageList == null ) {
				reloadAllData(thisYear, thisMonth);
			} else {

				endRefresh();

				calendarAdapter = new DeprecatedCalendarAdapter(activity, fm, currCalendar, dateList, flagList);
				calendarAdapter.setSchedulePreviewList(scheduleList, numScheduleImageList);
				gvMonthSchedule.setAdapter(calendarAdapter);
			}

		} catch (Exception e) {
			reloadAllData(thisYear, thisMonth);
		}
		
		return result;
	}
	
	/**
	 * The adapter is set before the fetch so the bare day grid shows at once; the parser later
	 * fills the new empty maps.
	 */
	private void reloadAllData(int thisYear, int thisMonth) {
		// make month's date list
		makeCalendardata(thisYear, thisMonth);
		calendarAdapter = new DeprecatedCalendarAdapter(activity, fm, currCalendar, dateList, flagList);
		gvMonthSchedule.setAdapter(calendarAdapter);
		
		scheduleList = new SparseArray<ArrayList<ScheduleCategory>>();
		numScheduleImageList = new SparseArray<Integer>();
		getDataFromServer(currCalendar);
	}

	@SuppressLint("InflateParams")
	private View initViews()
	{
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.vp_item_calendar_grid, null, false);
		pbMonthSchedule = (ProgressBar) v.findViewById(R.id.pbMonthCalendar);
		gvMonthSchedule = (GridView) v.findViewById(R.id.gvMonthCalendar);
		// reset the selector style(disable selector)
		gvMonthSchedule.setSelector(new StateListDrawable());
		
		pbMonthSchedule.setVisibility(View.GONE);
		gvMonthSchedule.setVisibility(View.VISIBLE);
		
		rlCalendarStatus = (RelativeLayout) v.findViewById(R.id.rlCalendarStatus);
		tvCalendarStatus = (TextView) v.findViewById(R.id.tvCalendarStatus);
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
	 * Makes the whole overlay a retry button that re-requests the same target month.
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
			public void onClick(View v) {
				getDataFromServer(target);
			}
		});
		
	}
	
	/**
	 * The request names the month, the activity's artist id and the fragment's language code.
	 */
	private void getDataFromServer(final Calendar target) {
		
		SchedulePageDTO schedulePageDTO = new SchedulePageDTO();
		schedulePageDTO.datetime = target;
		schedulePageDTO.artistID = activity.getArtistID();
		schedulePageDTO.countryCode = fm.languageCode.value;
		
		RequestData.get().request(InitUrlHelper.getMonthlySchedule(schedulePageDTO),
				new RequestDataListener() {
					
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
					public void OnDownloadComplete(String result, final String rawJson) {
						// The parser fills the maps this object holds, the same ones later cached
						// and given to the adapter.
						if(!RequestDataHelper.isSuccess(ParseHelper.getMonthlySchedule(rawJson, scheduleList, numScheduleImageList))) {
							handler.post(new Runnable() {
								public void run() {
									LoadFail(target);
								}
							});
						} else {
							handler.post(new Runnable() {
								public void run() {
									fm.cacheSchedulePreview(currCalendar, scheduleList, numScheduleImageList);
									calendarAdapter.setSchedulePreviewList(scheduleList, numScheduleImageList);
									calendarAdapter.notifyDataSetChanged();
								}
							});
							
							endRefresh();
						}
						
					}
				});
	}
	
	
	/** Make Month calendar data(start from sunday, day as 1 ~ 42(7 x 6)) */
	private void makeCalendardata(int thisYear, int thisMonth)
	{
		// gCal only supplies month lengths; the weekday comes from currCalendar, already set to
		// the 1st of this month.
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.set(thisYear, thisMonth, 1);
		
		int startDayOfweek = currCalendar.get(Calendar.DAY_OF_WEEK);
		int maxDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		if(dateList == null) {
			dateList = new ArrayList<Integer>();
		}
		dateList.clear();
		
		if(flagList == null) {
			flagList = new ArrayList<Integer>();
		}
		flagList.clear();
		
		if(startDayOfweek != Calendar.SUNDAY) {
			gCal.set(thisYear, thisMonth - 1, 1);
			// The +2 offsets the loop's lowest i of 2: a Wednesday start (4) after a 30-day month
			// adds 28, 29, 30. In January, month -1 rolls back to the previous December under the
			// lenient calendar.
			int prevMonthMaximumDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 2;
			for(int i=startDayOfweek; i>1; --i) 
			{
				dateList.add(prevMonthMaximumDay - i);
				flagList.add(-1);
			}
		}
		
		int todayMonth = todayCal.get(Calendar.MONTH);
		int todayYear = todayCal.get(Calendar.YEAR);
		
		int today = 0;
		// Only the month containing today can get a 100 flag; otherwise today stays 0, which no
		// day number equals.
		if(todayYear == thisYear && todayMonth == thisMonth) {
			today = todayCal.get(Calendar.DAY_OF_MONTH);
		}

		int i;
		for(i=1; i<=maxDay; ++i)
		{
			dateList.add(i);
			if(today == i){
				flagList.add(100);
			} else {
				flagList.add(0);
			}
		}
		
		// add leftover days
		int dayDummy = (startDayOfweek - 1) + maxDay;
		// Pads to 35 cells, or to 42 when leading plus month days pass 35: 3 leading days plus 31
		// gives 34, so 1 trailing day; 6 plus 31 gives 37, so 5.
		if(dayDummy > 35) { 
			dayDummy = 42 - dayDummy;
		} else {
			dayDummy = 35 - dayDummy;
		}
		
		if(dayDummy != 0) {
			int dateDummy = 1;
			for (i= 1; i <= dayDummy; i++) {
				dateList.add(dateDummy);
				flagList.add(1);
				dateDummy++;
			}
		}
		
		// Cached so a later getMonthCalendar for this month can skip the rebuild, if the schedule
		// caches are present too.
		fm.cacheDateFlag(currCalendar, dateList, flagList);
	}

}
