/*
 * Backs a spinner of note-conversation actions with a fixed list of four string resource ids. The
 * drop-down rows show each string. The alarm row flips its text to the "on" wording while deny is
 * set. Callers change deny through setDeny, which refreshes the adapter and redraws the spinner.
 */
package io.bluemoon.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;
import java.util.List;

/** The "more" spinner of a note conversation: leave it, turn its alarm off or on, push settings, block the partner. Item id = string id. */
public class AdapNoteSpMore extends BaseAdapter {
	private LayoutInflater inflater;
	private Spinner spinner;
	/**
	 * When true, the alarmOff row is shown as alarmOn instead.
	 */
	private boolean deny;
	/**
	 * Fixed at four entries in construction order, so positions 0 to 3 are out, alarm, push
	 * settings and block.
	 */
	private List<Integer> data = new ArrayList<Integer>();

	public AdapNoteSpMore(Context context, Spinner spinner, boolean deny) {
		this.spinner = spinner;
		this.deny = deny;
		data.add(R.string.out);
		data.add(R.string.alarmOff);
		data.add(R.string.setting_push_alarm);
		data.add(R.string.userBlock);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * notifyDataSetChanged makes the drop-down rebuild its rows with the new wording. Invalidating
	 * the spinner redraws its closed view at once.
	 */
	public void setDeny(boolean deny) {
		this.deny = deny;
		notifyDataSetChanged();
		if (spinner != null)
			spinner.invalidate();
	}

	@Override
	public Integer getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the string resource id itself, so a selection listener can tell the
		// actions apart by id rather than by position.
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner view is the bare inflated layout: no text is set for any position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default, parent, false);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tvText;
		// A new row keeps its TextView in the view tag, so a recycled row skips the findViewById
		// lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_default_dropdown, parent, false);
			tvText = (TextView) convertView.findViewById(R.id.tvText);
			convertView.setTag(tvText);
		} else {
			tvText = (TextView) convertView.getTag();
		}

		int strId = data.get(position);
		// Only the alarm entry depends on deny. With deny true it reads alarmOn, and every other
		// entry shows its own string.
		if (strId == R.string.alarmOff && deny)
			tvText.setText(R.string.alarmOn);
		else
			tvText.setText(strId);
		return convertView;
	}
}
