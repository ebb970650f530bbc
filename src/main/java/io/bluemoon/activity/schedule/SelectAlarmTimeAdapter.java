/*
 * Spinner adapter with a fixed list of eleven alarm lead times, from OnTime to _2Day, in the order
 * added. Both the closed spinner and the dropdown rows show each value's text from
 * AlarmTime.getString.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_DaySchedule.AlarmTime;

public class SelectAlarmTimeAdapter extends ArrayAdapter<AlarmTime> {

	private Context context;
	public SelectAlarmTimeAdapter(Context context) {
		super(context, 0);
		this.context = context;
		
		// Notification is paused while the fixed values are added, then sent once at the end
		// instead of after each add.
		setNotifyOnChange(false);
		add(AlarmTime.OnTime);
		add(AlarmTime._5Min);
		add(AlarmTime._10Min);
		add(AlarmTime._15Min);
		add(AlarmTime._30Min);
		add(AlarmTime._1Hour);
		add(AlarmTime._2Hour);
		add(AlarmTime._3Hour);
		add(AlarmTime._12Hour);
		add(AlarmTime._1Day);
		add(AlarmTime._2Day);
		
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The layout's root must be a TextView, since it is cast directly below.
			convertView = inflater.inflate(R.layout.sp_alarm_time,null,false);
			
		}
		
		AlarmTime dto = getItem(position);
		
		if(dto != null)
		{
			((TextView)convertView).setText(dto.getString(context));
		}
		
		return convertView;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		TextView tvAlarmTime;
		
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Dropdown rows get a selector background and keep their TextView in the tag for
			// reuse.
			convertView = inflater.inflate(R.layout.listitem_sp_alarm_time,null,false);
			
			convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
			tvAlarmTime = (TextView)convertView.findViewById(R.id.tvAlarmTime);
			convertView.setTag(tvAlarmTime);
		}else{
			tvAlarmTime = (TextView) convertView.getTag();
		}
	
		AlarmTime dto = getItem(position);
		
		// The tvAlarmTime check covers a layout that has no R.id.tvAlarmTime view.
		if(dto != null && tvAlarmTime != null)
		{
			tvAlarmTime.setText(dto.getString(context));
		}
		
		return convertView;
	}

}
