/*
 * Feeds a spinner with the AlarmTime values given to the constructor, in that order. The closed
 * spinner shows the chosen value's text, with the inflated row used directly as a TextView. The
 * open drop-down uses its own row layout, and that row's text view is kept in its tag for reuse.
 */
package io.bluemoon.activity.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.AlarmTime;

/**
 * A spinner's list of alarm offsets (io.bluemoon.helper.AlarmTime), the ones given: the older form of
 * SelectAlarmTimeAdapter, which lists the schedule's own fixed offsets.
 */
public class DeprecatedSelectAlarmTimeAdapter extends ArrayAdapter<AlarmTime> {
	private LayoutInflater inflater;

	public DeprecatedSelectAlarmTimeAdapter(Context context, AlarmTime... alarmTimes) {
		super(context, 0);
		inflater = LayoutInflater.from(context);

		// With notification off, the adds raise no events, and the single notify after the loop
		// reports the whole list at once.
		setNotifyOnChange(false);
		for (AlarmTime alarmTime : alarmTimes)
			add(alarmTime);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.sp_alarm_time, parent, false);

		AlarmTime alarmTime = getItem(position);
		// A null item leaves a reused row showing its previous text.
		if (alarmTime != null)
			((TextView) convertView).setText(alarmTime.getString(getContext()));

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tvAlarmTime;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_alarm_time, parent, false);
			convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
			tvAlarmTime = (TextView) convertView.findViewById(R.id.tvAlarmTime);
			// The tag keeps the text view so the else branch reuses it without findViewById; a
			// recycled row without that tag gives null, and then the text is not set.
			convertView.setTag(tvAlarmTime);
		} else {
			tvAlarmTime = (TextView) convertView.getTag();
		}

		AlarmTime alarmTime = getItem(position);
		if (alarmTime != null && tvAlarmTime != null)
			tvAlarmTime.setText(alarmTime.getString(getContext()));

		return convertView;
	}
}
