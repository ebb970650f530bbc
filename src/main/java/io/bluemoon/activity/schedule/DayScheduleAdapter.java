/*
 * Lists the schedules of one day inside a dialog, optionally followed by one native ad row. Rows
 * are bound from the ScheduleDTO objects added through addAll. Tapping a row flags the calendar
 * fragment, asks the activity to show that schedule, and dismisses the dialog passed to the
 * constructor.
 */
package io.bluemoon.activity.schedule;

import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;

public class DayScheduleAdapter extends BaseAdapter {
	private ScheduleListBaseActivity activity;
	private boolean withAd;
	/**
	 * Entries accumulate: addAll appends, and nothing here removes them.
	 */
	private ArrayList<ScheduleDTO> arrayList = new ArrayList<ScheduleDTO>();
	LayoutInflater inflater;
	private DialogFragment dlgFm;
	
	public class ViewHolder {
		TextView tvCategory, tvTime, tvTitle;
	}
	
	public DayScheduleAdapter(ScheduleListBaseActivity activity, DialogFragment dlgFm, boolean withAd) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.dlgFm = dlgFm;
		this.withAd = withAd;
	}
	
	public void addAll(ArrayList<ScheduleDTO> arrayList){
		this.arrayList.addAll(arrayList);
	}
	@Override
	public int getCount() {
		// Adds one row when ads are wanted and loaded; for example, 3 schedules give 4 rows, with
		// the ad at position 3.
		int size = arrayList.size();
		if(hasAd())
			size ++ ;
		
		return size;
	}
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private boolean hasAd(){
		// Ad readiness is read again on each call, so getCount and getView use the same current
		// state.
		return withAd && IMNativeAdHelper.get().isLoaded;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		// The ad row is always the last position, using the same test as getCount so the schedule
		// positions stay aligned.
		if (hasAd() && position == getCount() - 1) {
			//디스플레이 광고는 리스트 마지막에 하나만 보여진다
			return IMNativeAdHelper.get().getIMNativeAdView(activity, inflater, R.layout.listitem_day_schedule_ad, R.id.ivThum, R.id.tvName);
		} else {
			ViewHolder viewHolder;
			// A recycled view without a tag, such as an ad row, is not reused; a fresh summary row
			// is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.listitem_day_schedule_summary, parent, false);
				viewHolder = new ViewHolder();
				
				viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
				viewHolder.tvTime     = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvTitle    = (TextView) convertView.findViewById(R.id.tvTitle);
				
				convertView.setTag(viewHolder);
			}
			
			final ScheduleDTO dto = arrayList.get(position);
			
			if(dto.category != null){
				viewHolder.tvCategory.setText(dto.category.getStringId());
				viewHolder.tvCategory.setCompoundDrawablesWithIntrinsicBounds 
				(0, dto.category.getIconColorId(), 0, 0);
			}
			
			
			// UnKnown and AllDay show the enum's own text. TimeSelect formats startTime with the
			// pattern "a hh:mm" and leaves the field untouched when startTime is null.
			switch (dto.timeType) {
			case UnKnown: case AllDay :
				viewHolder.tvTime.setText(dto.timeType.getText(activity));
				break;
			case TimeSelect :
				if(dto.startTime!=null)
					viewHolder.tvTime.setText(DateUtil.calenderToStr(dto.startTime, "a hh:mm"));
				break;
			}
			
			if(dto.title!=null) {
				viewHolder.tvTitle.setText(dto.title);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isShowDlg is set on the calendar fragment, when one exists, before
							// the schedule is shown.
							if(activity.getFragment(Fm_ScheduleCalendar.class)!= null)
								((Fm_ScheduleCalendar)activity.getFragment(Fm_ScheduleCalendar.class)).isShowDlg = true;
							
							activity.showDaySchedule(dto, false, true);
							
							// Closes the dialog that hosts this list after the schedule has been
							// handed to the activity.
							dlgFm.dismiss();
						}
					});
			
			return convertView;
		}
	}
}
