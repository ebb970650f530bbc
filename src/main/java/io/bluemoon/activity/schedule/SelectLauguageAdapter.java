/*
 * Spinner adapter for five languages, added in the order ko, en, ja, zh_CN, zh_TW. The closed
 * spinner shows each entry's flag image, and the dropdown rows show its display name.
 */
package io.bluemoon.activity.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.LanguageType;

public class SelectLauguageAdapter extends ArrayAdapter<LanguageType> {

	private LayoutInflater inflater;
	
	public SelectLauguageAdapter(Context context) {
		super(context, 0);
		// The inflater is looked up once here and reused by both view methods.
		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setNotifyOnChange(false);
		add(LanguageType.ko);
		add(LanguageType.en);
		add(LanguageType.ja);
		add(LanguageType.zh_CN);
		add(LanguageType.zh_TW);
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
		{
			// The vs_imageview root is cast to ImageView below, and the flag is set as its
			// background.
			convertView = inflater.inflate(R.layout.vs_imageview,parent,false);
			
		}
		
		LanguageType dto = getItem(position);
		
		if(dto != null)
		{
			((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView)convertView).setBackgroundResource(dto.getFalgID());
		}
		
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null)
		{
			// Dropdown rows hold their TextView in a ViewHolder tag, so findViewById runs only
			// when a row is inflated.
			convertView = inflater.inflate(R.layout.listitem_sp_language,parent,false);
			
			convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
			viewHolder = new ViewHolder();
			viewHolder.tvLauguageDN = (TextView)convertView.findViewById(R.id.tvLauguageDN);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		LanguageType dto = getItem(position);
		
		if(dto != null)
		{
			viewHolder.tvLauguageDN.setText(dto.getDisplyLanguage());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvLauguageDN;
	}

}
