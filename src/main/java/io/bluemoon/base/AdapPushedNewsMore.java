package io.bluemoon.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/** The "more" spinner of the alarm inbox: mark all read, delete mode. Item id = string id. */
public class AdapPushedNewsMore extends BaseAdapter {
	private static final int[] STR_IDS = { R.string.checkReadAllAlarm, R.string.delete };
	private LayoutInflater inflater;

	public AdapPushedNewsMore(Context context, Spinner spinner) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Integer getItem(int position) {
		return STR_IDS[position];
	}

	@Override
	public long getItemId(int position) {
		return STR_IDS[position];
	}

	@Override
	public int getCount() {
		return STR_IDS.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default, parent, false);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default_dropdown, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvText)).setText(STR_IDS[position]);
		return convertView;
	}
}
