/*
 * Supplies the fixed list of five report reasons to a list dialog and draws each as a title row
 * with a subtitle. The constructor adds the reasons in display order and gets a layout inflater.
 * getView reuses rows through a holder stored in the view tag. getItemId reuses each reason's text
 * resource ID as its row ID.
 */
package io.bluemoon.activity.artistlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.Reaction;

public class AdapDlgReport extends ArrayAdapter<Reaction>{
	LayoutInflater inflater;
	
	public AdapDlgReport(Context context){
		// Resource ID 0 is passed because getView inflates its own layout and never uses the base
		// class's default view creation.
		super(context, 0);
		add(Reaction.B_WithOutStar);
		add(Reaction.B_Erotic);
		add(Reaction.B_Duplicate);
		add(Reaction.B_IP_INFRINGEMENT);
		add(Reaction.B_ETC);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public long getItemId(int position){
		// The ID is the reason's title string resource, so two reasons with the same title string
		// would share an ID.
		return getItem(position).getTextID();
	}
	
	class ViewHolder{
		TextView tvText;
		TextView tvSubText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// A recycled row already has its holder in the tag, so the views are looked up only once
		// per inflated row.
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
