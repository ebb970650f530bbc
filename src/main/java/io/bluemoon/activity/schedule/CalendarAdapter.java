/*
 * Builds the cells of a month grid from two parallel lists: dayList holds each cell's day number,
 * and dayFlagList marks it as previous month (-1), this month (0), next month (1) or today (100).
 * Only this-month cells are enabled, tinted by weekday through the shared currCalendar, and given
 * schedule category labels from saScheduleList, which is keyed by day number. The labels are
 * trimmed to fit the cell height, with a "more" view added when some are dropped. Clicking a cell,
 * once a schedule list is set, moves currCalendar to that day, stores it on the activity and opens
 * the day dialog.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO.ScheduleCategory;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.DimUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar Cell 을 만들어주는 클래스
 */
@SuppressLint("InflateParams")
public class CalendarAdapter extends BaseAdapter
{
	private ScheduleListBaseActivity activity;
	private LayoutInflater inflater;
	
	/**
	 * Must stay the same length as dayFlagList; its size gives the cell count, and size / 7 gives
	 * the row count.
	 */
	public List<Integer> dayList = new ArrayList<Integer>();
	public ArrayList<Integer> dayFlagList = new ArrayList<Integer>();
	public Calendar currCalendar;
	public SparseArray<ArrayList<ScheduleCategory>> saScheduleList;
	
	private float dp;
	
	public CalendarAdapter(ScheduleListBaseActivity activity, Calendar currCalendar, ArrayList<Integer> dayList, ArrayList<Integer> dayFlagList)
	{
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dp = DimUtil.getDensity(activity);
		this.activity = activity;
		// Cloned so that setting DAY_OF_MONTH here never changes the caller's calendar.
		this.currCalendar = (Calendar) currCalendar.clone();
		this.dayList.addAll(dayList);
		this.dayFlagList.addAll(dayFlagList);
	}
	
	public void setScheduleList(SparseArray<ArrayList<ScheduleCategory>> saScheduleList)
	{
		if(this.saScheduleList != null)
			this.saScheduleList = null;
		this.saScheduleList = saScheduleList;
	}
	
	@Override
	public int getCount()
	{
		return dayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		ViewHolder holder;
		final int cellHeight = getCellHeight();
		if(v == null)
		{
			v = inflater.inflate(R.layout.listitem_calendar_cell, parent, false);
			AbsListView.LayoutParams params = (AbsListView.LayoutParams)v.getLayoutParams();
			params.height = cellHeight;
			v.setLayoutParams(params);
			
			holder = new ViewHolder();
			holder.tvDay = (TextView) v.findViewById(R.id.tvDay);
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		
		final int currDay = dayList.get(position);
		// The listener is replaced on every bind so that it captures this position's day, not the
		// day a recycled view was first built for.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(saScheduleList != null)
				{
					// The dialog is told to reload when the day has entries and to clear
					// otherwise.
					boolean isNeedParse = saScheduleList.get(currDay) != null && saScheduleList.get(currDay).size() > 0 ? true : false;
					currCalendar.set(Calendar.DAY_OF_MONTH, currDay);
					Fm_Dlg_DaySchedule.NeedParse needParse = isNeedParse ? Fm_Dlg_DaySchedule.NeedParse.Reload : Fm_Dlg_DaySchedule.NeedParse.Clear;
					// The activity receives the same Calendar object, which later setDayColor
					// calls keep moving.
					activity.dlgCalendar = currCalendar; 
					Fm_Dlg_DaySchedule fm_Dlg_DaySchedaul = Fm_Dlg_DaySchedule.newInstance(currCalendar, needParse);
					fm_Dlg_DaySchedaul.show(activity.getSupportFragmentManager(), "Dlg_DaySchedule");
				}
			}
		});
		
		holder.tvDay.setText(Integer.toString(currDay));
		
		boolean isShowDayScheduleView = false;
		// Reset because a recycled view may still be bold from a "today" cell.
		holder.tvDay.setTypeface(null, Typeface.NORMAL);
		
		switch(dayFlagList.get(position))
		{
		case -1: // 이전달
			v.setEnabled(false);
			v.setBackgroundResource(R.drawable.but_calendar_cell_gray_selector);
			holder.tvDay.setTextColor(activity.getResources().getColor(R.color.dark_gray1));
			break;
		case 0: // 이번달
			isShowDayScheduleView = true;
			v.setEnabled(true);
			v.setBackgroundResource(R.drawable.but_calendar_cell_selector);
			holder.tvDay.setTextColor(activity.getResources().getColor(R.color.black));
			setDayColor(holder.tvDay, currDay);
			break;
		case 1: // 다음달
			v.setEnabled(false);
			v.setBackgroundResource(R.drawable.but_calendar_cell_gray_selector);
			holder.tvDay.setTextColor(activity.getResources().getColor(R.color.dark_gray1));
			break;
		case 100: // 이번달 금일
			isShowDayScheduleView = true;
			v.setEnabled(true);
			v.setBackgroundResource(R.drawable.but_calendar_cell_today_selector);
			holder.tvDay.setTextColor(activity.getResources().getColor(R.color.black));
			holder.tvDay.setTypeface(null, Typeface.BOLD);
			setDayColor(holder.tvDay, currDay);
			break;
		}
		
		// Keeps only the first child, dropping schedule views added when this recycled view was
		// bound before.
		if(v instanceof LinearLayout && ((LinearLayout)v).getChildCount() > 1)
			((LinearLayout)v).removeViews(1, ((LinearLayout)v).getChildCount() - 1);
		
		if(isShowDayScheduleView)
		{
			if(saScheduleList != null && saScheduleList.get(currDay) != null && saScheduleList.get(currDay).size() > 0)
				addDayScheduleView(v, saScheduleList.get(currDay), cellHeight);
		}
		
		return v;
	}
	
	/**
	 * Example: 98 dp becomes 196 px at density 2, plus a 50 px status bar gives 246. A 1920 px
	 * screen leaves 1674 px, and 42 cells make 6 rows of 279 px each.
	 */
	private int getCellHeight()
	{
		int topLayout = 98;
		if(MainUserCtrl.getInstance().isShowBanner_Bar(activity))
			topLayout += 50;
		
		topLayout = (int) (DimUtil.getPxByDp(activity, topLayout) + DimUtil.getStatusBarHeight(activity));
		int height = DimUtil.getScreenHeight(activity);
		return (height - topLayout) / (dayList.size() / 7);
	}
	
	/**	Calendar Cell 에 스케쥴 TextView 들을 더해 주는 method */
	private void addDayScheduleView(View parentView, ArrayList<ScheduleCategory> arrayList, int cellHeight)
	{
		TextView tv;
		View iv;
		
		final int maxItemCount = getMaxItemCount(arrayList.size(), cellHeight);
		
		try
		{
			int childCount = ((LinearLayout)parentView).getChildCount();
			// With a single child this removes nothing; the empty catch also swallows the cast
			// failure if the view is not a LinearLayout.
			if(childCount > 0) ((LinearLayout)parentView).removeViews(1, childCount - 1);
		}
		catch(Exception e){}
		
		for(int i = 0; i < maxItemCount; i++)
		{
			final ScheduleCategory category = arrayList.get(i);
			
			tv = (TextView)inflater.inflate(R.layout.vs_day_sche_tv, null, false);
			Drawable drw = BitmapUtil.createDrawableToResID(activity, category.getIconColorId(), 13);
			tv.setCompoundDrawables(drw, null, null, null);
			tv.setText(category.getStringId());
			((LinearLayout)parentView).addView(tv);
		}
		
		if(maxItemCount < arrayList.size())
		{
			iv = inflater.inflate(R.layout.vs_day_more_iv, null, false);
			((LinearLayout)parentView).addView(iv);
		}
	}
	
	/**
	 * Trace with cellHeight 279 and dp 2: 279 / 30 gives 9, minus one gives 8. The remainder 9 <
	 * 15 drops it to 7. With 3 items, 3 < 7 drops it to 6, and min(3, 6) = 3. A 40 px cell gives
	 * -1, so no labels are shown, only the "more" view.
	 */
	private int getMaxItemCount(int arrSize, int cellHeight)
	{
		int tvH = 15;

		int maxCountForCellH = ((int) (cellHeight / (tvH * dp))) - 1;
		if((int) (cellHeight % (tvH * dp)) < tvH) 
			maxCountForCellH--;
		if(arrSize < maxCountForCellH)
			maxCountForCellH--;
		
		return Math.min(arrSize, maxCountForCellH);
	}
	
	/**
	 * Calendar Cell 에 날자 숫자를 달력의 요일에 맞도록 색갈을 변경하는 method
	 * @param tvDay 날자
	 * @param currDay 착색할 날자
	 */
	private void setDayColor(TextView tvDay, int currDay)
	{
		// Moves the shared currCalendar to this day before reading the weekday.
		currCalendar.set(Calendar.DAY_OF_MONTH, currDay);
		
		final int RED = activity.getResources().getColor(R.color.red2);
		final int BLUE = activity.getResources().getColor(R.color.blue2);
		final int BLACK = activity.getResources().getColor(R.color.dark_gray4);
		
		final int dayOfWeek = currCalendar.get(Calendar.DAY_OF_WEEK);
		switch(dayOfWeek)
		{
		case Calendar.SUNDAY:
			tvDay.setTextColor(RED);
			break;
		case Calendar.SATURDAY:
			tvDay.setTextColor(BLUE);
			break;
		default:
			tvDay.setTextColor(BLACK);
			break;
		}
	}
	
	/**
	 * Caches the day TextView so recycled cells skip findViewById.
	 */
	public class ViewHolder
	{
		TextView tvDay;
	}
}
