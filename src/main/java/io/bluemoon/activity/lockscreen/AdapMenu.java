/*
 * Supplies the four rows of the lock-screen pop-up menu, each row a string resource id shown as
 * text beside a matching icon. The id array alone drives the count, the item and the item id. A
 * list position therefore maps straight to a resource id that click handlers can compare with
 * R.string values.
 */
package io.bluemoon.activity.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class AdapMenu extends BaseAdapter{

	/**
	 * Order here is the row order. Adding a row also needs a branch in the icon chain in getView
	 * and one in the click handler of LockScreenActivity.
	 */
	public final int[] arrPopupStrIds;
	private Context context;

	public AdapMenu(Context context) {
		this.context = context;
		arrPopupStrIds = new int[] {
				R.string.shoutOut,
				R.string.image,
				R.string.schedule,
				R.string.setting};
	}
	
	@Override
	public int getCount() {
		return arrPopupStrIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return arrPopupStrIds[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns the string resource id rather than the position, so the dialog's click callback
		// receives an id it can match directly against R.string values.
		return arrPopupStrIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null) {
			// inflate the row layout and keep its views in a ViewHolder
			viewHolder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate(R.layout.listitem_dlg_text_leftimg, parent, false);
			viewHolder.tvText = (TextView)convertView.findViewById(R.id.tvText);
			viewHolder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
			convertView.setTag(viewHolder);	
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// finally we can get the strId from position
		int strId = arrPopupStrIds[position];
		viewHolder.tvText.setText(strId);
			if(strId==R.string.app_name) {
				viewHolder.ivImg.setImageResource(R.drawable.icon_ls_board);
			} else if(strId==R.string.shoutOut) {
				viewHolder.ivImg.setImageResource(R.drawable.icon_ls_board);
			} else if(strId==R.string.image) {
				viewHolder.ivImg.setImageResource(R.drawable.icon_ls_image);
			} else if(strId==R.string.schedule) {
				viewHolder.ivImg.setImageResource(R.drawable.icon_ls_schedule);
			} else if(strId==R.string.setting) {
				viewHolder.ivImg.setImageResource(R.drawable.icon_ls_setting);
			}
			
		return convertView;
	}
	
	class ViewHolder {
		TextView tvText;
		ImageView ivImg;
	}
}
