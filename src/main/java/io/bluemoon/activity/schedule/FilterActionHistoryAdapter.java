/*
 * Spinner adapter whose items are Integer string-resource ids. The closed spinner shows the
 * selected item's text in white using vs_textview. The drop-down shows each item in
 * listitem_textview with a selector background and side margins. Both views read directly from the
 * list passed to the constructor.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class FilterActionHistoryAdapter extends ArrayAdapter<Integer> {
	private List<Integer> data;
    private Context context;
    
	public FilterActionHistoryAdapter(Context context, int resource, int textViewResourceId, ArrayList<Integer> mList) {
		super(context, resource, textViewResourceId, mList);
		
		this.data = mList;
		this.context = context;
	}
	
	public int getCount() {
        // Size of the stored list, which is the same list given to the superclass.
        return this.data.size();
    }
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The root of vs_textview is cast straight to TextView, so that layout's root must be
            // a TextView.
            convertView = inflater.inflate(R.layout.vs_textview, null, false);
            ((TextView)convertView).setTextColor(Color.WHITE);
        }
		
		Integer item = data.get(position);
        // The Integer reaches setText as an int, i.e. as a string resource id rather than a number
        // to print; a null entry leaves the view's previous text.
        if(item != null){
        	((TextView)convertView).setText(item);
        }

        return convertView;
	}
	
	 class ViewHolder {
	    TextView tvTitle;
	}
	 
	 @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {

	        ViewHolder viewHolder;

	        // The background and margins are applied only when a row is inflated; recycled rows
	        // keep them from that first setup.
	        if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        	convertView = inflater.inflate(R.layout.listitem_textview, parent, false);
	        	convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
	        	
	            viewHolder = new ViewHolder();
	            viewHolder.tvTitle  = (TextView)convertView.findViewById(R.id.tvTitle);
	 
	            // 10dp converted to pixels; for example, a density of 2.0 gives 20px on the left
	            // and right.
	            int _dp = (int) (10 * DimUtil.getDensity(context));
	            // This cast requires tvTitle's parent in listitem_textview to be a FrameLayout.
	            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) viewHolder.tvTitle.getLayoutParams();
	            params.setMargins(_dp,0,_dp,0);
	            
	            convertView.setTag(viewHolder);
	        }
	        else {
	            viewHolder = (ViewHolder)convertView.getTag();
	        }
	        
	        Integer item = data.get(position);
	        
	        if(item != null)
	        	viewHolder.tvTitle.setText(item);
	        
	        return convertView;
	    }
}
