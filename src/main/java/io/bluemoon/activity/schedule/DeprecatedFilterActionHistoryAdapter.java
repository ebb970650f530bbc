/*
 * Adapter over string resource ids for a drop-down: each Integer goes to setText(int), which
 * resolves it as a resource. The closed view is a bare white TextView, while each drop-down row is
 * a list item with a selector background and 10dp side margins on its title.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.DimUtil;

import java.util.ArrayList;
import java.util.List;

public class DeprecatedFilterActionHistoryAdapter extends ArrayAdapter<Integer> {
	
	private List<Integer> data; 
	private Context context;

	public DeprecatedFilterActionHistoryAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<Integer> data) {
		super(context, resource, textViewResourceId, data);
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Counts the list given to the constructor, the same one handed to ArrayAdapter.
		return data.size();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout root is cast to TextView here and below; 0xffffffff is opaque white, set
			// once per new view.
			convertView = inflater.inflate(R.layout.vs_textview, null, false);
			((TextView)convertView).setTextColor(0xffffffff);
		}

		Integer id = data.get(position);
		// A null id leaves the text that the recycled view last showed.
		if (id != null) {
			((TextView)convertView).setText(id);
		}

		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_textview, parent, false);
			convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
			
			viewHolder = new ViewHolder();
			
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			
			// Converts 10dp to pixels by screen density; the margins are set in place on the
			// title's existing FrameLayout params, once per new row.
			int _dp = (int)(10 * DimUtil.getDensity(context));
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.tvTitle.getLayoutParams();
			params.setMargins(_dp, 0, _dp, 0);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Integer id = data.get(position);
		if (id != null) {
			viewHolder.tvTitle.setText(id);
		}

		return convertView;
	}
	
	class ViewHolder {
		TextView tvTitle;
	}

}
