package io.bluemoon.activity.artistlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ReportDTO;

public class AdapDlgReport extends ArrayAdapter<ReportDTO.ReportType>{
	LayoutInflater inflater;
	
	public AdapDlgReport(Context context){
		super(context, 0);
		add(ReportDTO.ReportType.IMAGE_WITHOUT_STAR);
		add(ReportDTO.ReportType.IMAGE_EROTIC);
		add(ReportDTO.ReportType.IMAGE_DUPLICATE);
		add(ReportDTO.ReportType.COMMON_INTELLECTUAL_PROPERTY);
		add(ReportDTO.ReportType.COMMON_ETC);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public long getItemId(int position){
		return getItem(position).getTextID();
	}
	
	class ViewHolder{
		TextView tvText;
		TextView tvSubText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
			holder.tvText = (TextView)convertView.findViewById(R.id.tvText);
			holder.tvSubText = (TextView)convertView.findViewById(R.id.tvSubText);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvText.setText(getItem(position).getTextID());
		holder.tvSubText.setText(getItem(position).getSubTextID());
		
		return convertView;
	}
}
