/*
 * Adapter that turns the fragment's elementList into month-grid cells, seven per row, stretched to
 * fill the screen height left below a 244dp top area and the status bar. Each cell shows the day
 * number in a weekday, Saturday or Sunday colour, as many schedule titles as fit with a "+ n"
 * overflow row, and a preview icon when the day has images. Days outside the current month are
 * greyed and disabled. Tapping a cell opens the daily schedule for that date in the fragment's
 * country.
 */
package io.bluemoon.activity.schedule;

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
import io.bluemoon.utils.DimUtil;

import java.util.Calendar;

public class AdapterMonthlySchedule extends BaseAdapter {
	private LayoutInflater inflater;
	private FandomBaseActivity activity;
	private Fm_MonthlySchedule fm;
	public AdapterMonthlySchedule(FandomBaseActivity activity, Fm_MonthlySchedule fm) {
		this.activity = activity;
		this.fm = fm;
		this.inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		// Reads straight from the fragment's list, so the grid reflects any changes there after
		// notifyDataSetChanged.
		return fm.elementList.size();
	}

	@Override
	public Object getItem(int position) {
		return fm.elementList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.listitem_calendar_cell, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvDay = (TextView)convertView.findViewById(R.id.tvDay);
			viewHolder.ivPreview = (ImageView)convertView.findViewById(R.id.ivPreview);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		
		int screenHeight = DimUtil.getScreenHeight(activity);
		int topLayoutHeight = 0;
		int dp;
		dp = 244;
		topLayoutHeight += (int)DimUtil.getPxByDp(activity, dp);
		topLayoutHeight += DimUtil.getStatusBarHeight(activity);
		
		// Height left for the grid is split evenly across getCount()/7 rows, so getCount() must be
		// at least 7. Example: a 1920px screen, 244dp at density 3 giving 732px and a 72px status
		// bar leave 1116px; 42 elements give 6 rows of 186px.
		int cellHeight = (screenHeight - topLayoutHeight) / (getCount()/7);
		
		// The cast relies on inflate having used the grid as parent, which gives the cell
		// AbsListView.LayoutParams.
		AbsListView.LayoutParams llParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
		llParams.height = cellHeight;
		convertView.setLayoutParams(llParams);
		// The border is reset on every bind because a recycled cell may still carry the today
		// background.
		convertView.setBackgroundResource(R.drawable.border_schedule_date);

		LinearLayout LLCell = (LinearLayout)convertView;
		int childCount = LLCell.getChildCount();
		if(childCount>0){
			// A recycled cell still holds schedule rows from its last binding; all children except
			// the first are removed before new rows are added.
			LLCell.removeViews(1, childCount-1);
		}
		
		// Hidden by default, so cells outside the current month and null elements never show a
		// stale preview.
		viewHolder.ivPreview.setVisibility(View.GONE);
		final Fm_MonthlySchedule.Element elem = (Fm_MonthlySchedule.Element)getItem(position);
		if(elem!=null)
		{
			viewHolder.tvDay.setText(Integer.toString(elem.date));

			if(elem.isCurrentMonth())
			{
				convertView.setEnabled(true);
				switch(elem.day)
				{
					case Calendar.SUNDAY:
						viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.sunday));
						break;
					case Calendar.SATURDAY:
						viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.saturday));
						break;
					default:
						viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.weekday));
				}

				if(elem.isToday) {
					convertView.setBackgroundResource(R.drawable.but_calendar_today);
				}
				try{
					if(elem.scheduleList !=null && elem.scheduleList.size()>0){
						final int HEIGHT_OFFSET = 20;
						final int HEIGHT_TV_SCHE = 14;

						// Example: a 186px cell at density 3 minus the 20dp offset (60px) leaves
						// 126px; divided by the 14dp row height (42px) this gives maxPrint 3.
						int possiblePrintHeight = cellHeight-(int)DimUtil.getPxByDp(HEIGHT_OFFSET);
						int maxPrint = (int)(((float)possiblePrintHeight)/DimUtil.getPxByDp(HEIGHT_TV_SCHE));
						int toPrint = 0;
						TextView tvSche = null;
						/*
						최대프린트수[-1]>스케줄갯수:스케줄갯수 전부 프린트
						최대프린트수[-1]==스케줄갯수:스케줄갯수 전부 프린트
						최대프린트수[-1]<스케줄갯수:최대프린트수[-1] 만큼 프린트 후 남은 갯수 프린트
						 */
						boolean isPlus = false;
						int scheSize = elem.scheduleList.size();
						// With maxPrint 3: 2 schedules print 2, 3 print all 3, and 5 print 2 rows
						// plus a "+ 3" row, because one slot is kept for the overflow count.
						if(scheSize<maxPrint){
							toPrint = scheSize;
						} else if(scheSize>maxPrint){
							toPrint = maxPrint-1;
							isPlus = true;
						} else if(scheSize==maxPrint){
							toPrint = scheSize;
						}

						for(int i=0; i<toPrint; i++){
							tvSche = (TextView) inflater.inflate(R.layout.vs_day_sche_tv, null, false);
							tvSche.setText(elem.scheduleList.get(i).getStringId());
							LLCell.addView(tvSche);
						}

						if(isPlus){
							tvSche = (TextView) inflater.inflate(R.layout.vs_day_sche_tv, null, false);
							tvSche.setText("+ " + (scheSize - toPrint));
							tvSche.setTextColor(activity.getResources().getColor(R.color.weekday));
							LLCell.addView(tvSche);
						}
					}
				} catch(Exception ignore){

				}
				if(elem.numScheduleImage>0)
					viewHolder.ivPreview.setVisibility(View.VISIBLE);
				else
					viewHolder.ivPreview.setVisibility(View.GONE);

			}
			else
			{
				// Cells from the adjacent months get no schedule rows or preview. Because they are
				// disabled, the click listener set below does not fire for them.
				convertView.setEnabled(false);
				viewHolder.tvDay.setTextColor(activity.getResources().getColor(R.color.invalidDay));
			}
		}

		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (activity != null && fm != null) {
						// The fragment's calendar gets its day of month set to this cell's date
						// before it is passed on, so the daily view opens on the tapped day of the
						// displayed month.
						Calendar cal = fm.getCurrCalendar();
						cal.set(Calendar.DATE, elem.date);
						ScheduleActivity.viewDailySchedule(activity, fm.getCurrentCountryCode(), cal);
					}
				}
				catch(IllegalStateException ignore)
				{

				}
			}
		});

		return convertView;
	}

	public class ViewHolder
	{
		TextView tvDay;
		ImageView ivPreview;
	}

}
