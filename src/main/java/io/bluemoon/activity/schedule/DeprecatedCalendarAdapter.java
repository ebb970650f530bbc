/*
 * Supplies one month-grid cell per entry: the day number, colored by weekday or greyed for days of
 * the adjacent months, and for days of the shown month the schedule category labels that fit the
 * cell plus a preview icon. Day and flag lists are copied at construction. The per-day schedule
 * and preview maps arrive later through setSchedulePreviewList and are read by day-of-month key in
 * every getView. The cloned calendar is shared by getView, which moves its day to find each
 * weekday, and by the cell click listener.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ScheduleDTO.ScheduleCategory;
import io.bluemoon.utils.DimUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class DeprecatedCalendarAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private DeprecatedFm_ScheduleCalendar fm;
	private FandomBaseActivity activity;
	
	/**
	 * Keyed by day of month, not by grid position; it stays null until setSchedulePreviewList is
	 * called, and getView checks for that.
	 */
	private SparseArray<ArrayList<ScheduleCategory>> scheduleList;
	private SparseArray<Integer> previewList;
	/**
	 * Grid entries in row order, seven per week; flagList holds each entry's flag at the same
	 * index: -1 previous month, 0 this month, 100 today, 1 next month.
	 */
	private ArrayList<Integer> dateList = new ArrayList<Integer>();
	private ArrayList<Integer> flagList = new ArrayList<Integer>();
	
	private Calendar currCalendar;
	
	
	public DeprecatedCalendarAdapter(FandomBaseActivity activity, DeprecatedFm_ScheduleCalendar fm, Calendar currCalendar, ArrayList<Integer> dateList, ArrayList<Integer> dayFlagList){
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.fm = fm;
        // Cloned so that moving its day here does not shift the caller's calendar.
        this.currCalendar= (Calendar)currCalendar.clone();
        
        this.dateList.addAll(dateList);
        this.flagList.addAll(dayFlagList);
	}
	
	public void setSchedulePreviewList(SparseArray<ArrayList<ScheduleCategory>> scheduleList, SparseArray<Integer> previewList)
	{
		this.scheduleList = scheduleList;
        this.previewList= previewList;
	}


	public int getCount() {
		return dateList.size();
	}

	public Object getItem(int position) {
		return dateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		TextView tvDay;
		ImageView ivPreview;
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		int height = DimUtil.getScreenHeight(activity);
		int topLayout = 244;
		topLayout = (int) (DimUtil.getPxByDp(activity, topLayout) + DimUtil.getStatusBarHeight(activity));
		// Screen height left under the 244dp header and the status bar, split over the rows: 35
		// entries make 5 rows, so 1500px left gives 300px cells. It is applied only when a cell is
		// first inflated.
		final int cellHeight = (height - topLayout)/(dateList.size() / 7);
		
        if(convertView==null){
            convertView = inflater.inflate(R.layout.listitem_calendar_cell, parent,false);
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
            param.height = cellHeight;
            convertView.setLayoutParams(param);
            
            viewHolder = new ViewHolder();
            viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
            viewHolder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
            
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		
		final int currDay = dateList.get(position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	try {
					if(activity != null && fm != null) {
			        	// set the selected day to select
						currCalendar.set(Calendar.DAY_OF_MONTH, currDay);
						
						SimpleDateFormat sDate = new SimpleDateFormat("yyMMdd");
						sDate.format(currCalendar.getTime());
					}
				} catch (IllegalStateException e) {
				}        		
	         }
		});
		
		viewHolder.tvDay.setText(Integer.toString(currDay));
		
		boolean isThisMonth = false; 
		switch (flagList.get(position)) {
		// Today gets the highlight background and 2dp padding, then falls through without a break
		// into the same-month handling.
		case 100:
			convertView.setBackgroundResource(R.drawable.but_calendar_today);
			int dp = (int) DimUtil.getPxByDp(activity, 2);
			convertView.setPadding(dp, dp, dp, dp);
		case 0:
			isThisMonth = true;
			convertView.setEnabled(true);
			currCalendar.set(Calendar.DAY_OF_MONTH, currDay);
			
			switch (currCalendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.sunday));
				break;
				
			case Calendar.SATURDAY:
				viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.saturday));
				break;
	
			default:
				viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.weekday));
				break;
			}
			break;
			
		// Adjacent-month days are disabled and greyed, and keep isThisMonth false so no labels or
		// preview icon show.
		case -1:
		case 1:
			convertView.setEnabled(false);
			viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.invalidDay));
			
		default:
			break;
		}
		
		if(isThisMonth) {
			// add schedule category textview
			if(scheduleList != null && scheduleList.get(currDay) != null && scheduleList.get(currDay).size() > 0) {
				// The cast needs the cell root to be a LinearLayout; its first child survives
				// addDayScheduleView.
				addDayScheduleView((LinearLayout) convertView, scheduleList.get(currDay), cellHeight);
			}
		}
		
		if(isThisMonth && previewList != null && previewList.get(currDay) != null 
				&& previewList.get(currDay).intValue() > 0) {
			viewHolder.ivPreview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPreview.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Rows are 14dp each after a 20dp reserve for the day number; if categories outnumber rows,
	 * the last row becomes a "+ N" counter. At 1px per dp, cellHeight 100 leaves 80, so 5 rows: 7
	 * categories show 4 labels and "+ 3", while exactly 5 show all of them. Exceptions are
	 * swallowed, keeping any labels already added.
	 */
	private void addDayScheduleView(LinearLayout parentView, ArrayList<ScheduleCategory> arrayList, int cellHeight) {
		try {
			// remove all the views(except title view(0 index)) before add the new views;
			int childCount = parentView.getChildCount();
			if(childCount > 0) {
				// Clears labels from an earlier binding so a recycled cell does not stack them.
				parentView.removeViews(1, childCount - 1);
			}
			
			cellHeight -= (int) DimUtil.getPxByDp(20.f);
			int numItem = (int) (cellHeight/ (DimUtil.getPxByDp(14.f)));
			boolean isMoreSchedule = false;
			if(arrayList.size() < numItem) {
				numItem = arrayList.size();
			} else if(arrayList.size() > numItem) {
				numItem--;
				isMoreSchedule = true;
			}
			
			TextView text;
			ScheduleCategory category;
			for (int i = 0; i < numItem; i++) {
				category = arrayList.get(i);
				text = (TextView) inflater.inflate(R.layout.vs_day_sche_tv, null, false);
				text.setText(category.getStringId());
				parentView.addView(text);
			}
			
			if(isMoreSchedule) {
				text = (TextView) inflater.inflate(R.layout.vs_day_sche_tv, null, false);
				text.setText("+ " + (arrayList.size() - numItem));
				text.setTextColor(activity.getResources().getColor(R.color.weekday));
				parentView.addView(text);
			}
		} catch (Exception e) {
		}
		
	}
	
	
}
