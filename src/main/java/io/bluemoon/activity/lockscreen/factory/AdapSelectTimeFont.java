/*
 * Lists the clock fonts named in LockScreenHelper.arrClockFontStrId; each row has its name, a
 * preview image and a flag on the font in use. Row count, items and ids all come straight from
 * that array, so its order defines positions. useItem is compared with the position, not with the
 * string id.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class AdapSelectTimeFont extends BaseAdapter
{
	private int useItem = 0;

	Context context;

	public AdapSelectTimeFont(Context context, int useItem )
	{
		this.context = context;
		this.useItem = useItem;
	}

	/**
	 * Only stores the position; rows change when the list next redraws.
	 */
	public void setUseItem(int useItem)
	{
		this.useItem = useItem;
	}

	@Override
	public int getCount()
	{
		return LockScreenHelper.arrClockFontStrId.length;
	}

	@Override
	public Integer getItem(int position)
	{
		return LockScreenHelper.arrClockFontStrId[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the string resource id, so an id repeated in the array would give two rows the
		// same id.
		return LockScreenHelper.arrClockFontStrId[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_dlg_ls_time_font_select, parent, false);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.tvUseFlag = (TextView) convertView.findViewById(R.id.tvUseFlag);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int strId = LockScreenHelper.arrClockFontStrId[position];

		// For example, useItem 0 shows the flag only on the first font.
		if ( position == useItem )
			viewHolder.tvUseFlag.setVisibility(View.VISIBLE);
		else
		{
			viewHolder.tvUseFlag.setVisibility(View.GONE);
		}

		viewHolder.tvText.setText(strId);

		// Preview images exist for four fonts only; any other id leaves ivImg with the image of
		// the row it was recycled from.
		if ( strId == R.string.latoThin )
			viewHolder.ivImg.setImageResource(R.drawable.icon_font_pv_lato_hairline);
		else if ( strId == R.string.latoBlack )
			viewHolder.ivImg.setImageResource(R.drawable.icon_font_pv_lato_black);
		else if ( strId == R.string.ubuntu )
			viewHolder.ivImg.setImageResource(R.drawable.icon_font_pv_ubuntu);
		else if ( strId == R.string.allerEnglish )
			viewHolder.ivImg.setImageResource(R.drawable.icon_font_pv_allerenglish);

		return convertView;
	}

	class  ViewHolder
	{
		TextView tvText;
		TextView tvUseFlag;
		ImageView ivImg;
	}
}
