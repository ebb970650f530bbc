/*
 * Supplies the three fixed options shown in a user-action dialog: user page, block and report.
 * Each option is a pair of string resources, a title and a description, and each row shows both in
 * a two-line layout. getItemId returns the title's resource ID, so a click handler can tell the
 * choices apart by that ID, not by position. Rows are recycled through a ViewHolder that is stored
 * as the view's tag.
 */
package io.bluemoon.activity.communicate;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

public class AdapDlgCommunicate extends BaseAdapter{
   
	/**
	 * Pairs of (title, description) string resource IDs; the order of the adds in the constructor
	 * fixes the row positions 0 to 2.
	 */
	private ArrayList<Pair<Integer, Integer>> arr = new ArrayList<Pair<Integer, Integer>>();
	LayoutInflater inflater;
   
	public AdapDlgCommunicate(Context context){
		arr.add(new Pair<Integer, Integer>(R.string.UserPage, R.string.UserPageDesc));
		arr.add(new Pair<Integer, Integer>(R.string.userBlock, R.string.userBlockDesc));
		arr.add(new Pair<Integer, Integer>(R.string.report, R.string.reportDesc));
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
   
	@Override
	public Pair<Integer, Integer> getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The title resource ID doubles as the item ID and is unique for each of the three rows.
		return arr.get(position).first;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated and tagged with its holder only when there is nothing to recycle;
		// a recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.tvSubText = (TextView) convertView.findViewById(R.id.tvSubText);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvText.setText(arr.get(position).first);
		holder.tvSubText.setText(arr.get(position).second);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tvText;
		TextView tvSubText;
	}
}
