/*
 * Supplies a spinner with a fixed menu of string-resource IDs, which holds only the report entry.
 * The closed spinner shows an inflated row with no text set, while each drop-down row shows the
 * string for its ID.
 */
package io.bluemoon.activity.artistlist.categorization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AdapSpAPCMore extends BaseAdapter {

	public static final int STRID_REPORT = R.string.report;
	private LayoutInflater inflater;
	private List<Integer> data = new ArrayList<Integer>();

	public AdapSpAPCMore(Context context) {
		data.add(STRID_REPORT);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Integer getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The string-resource ID doubles as the item ID, so a selection handler can compare it
		// with STRID_REPORT.
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No text is ever set on the collapsed view, so the spinner face shows only what the
		// layout itself contains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default, parent, false);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tvText;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default_dropdown, parent, false);
			tvText = (TextView) convertView.findViewById(R.id.tvText);
			// The TextView is stored as the tag, so reused rows skip findViewById.
			convertView.setTag(tvText);
		} else {
			tvText = (TextView) convertView.getTag();
		}

		Integer strId = data.get(position);
		if (strId != null) {
			tvText.setText(strId.intValue());
		}
		return convertView;
	}

}
