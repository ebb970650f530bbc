/*
 * Backs a settings list for the lock screen's speech bubble. Each row is a string resource id,
 * used as both label and item id, and getView picks the row's widgets from that id. Current values
 * are read from LockScreenHelper each time a row is bound, so rows show the stored settings
 * whenever the list redraws. Toggle rows show an on/off or gender icon, while text rows show the
 * value with an arrow.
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

import java.util.ArrayList;

public class AdapBubbleSet extends BaseAdapter
{
	Context context;

	/**
	 * Row order is fixed by the constructor: show bubble, my name, star name, bubble style, my
	 * gender.
	 */
	public final ArrayList<Integer> arrBubbleSetStrId = new ArrayList<Integer>();

	public AdapBubbleSet(Context context )
	{
		this.context = context;

		arrBubbleSetStrId.add(R.string.showBubble);
		arrBubbleSetStrId.add(R.string.myLsName);
		arrBubbleSetStrId.add(R.string.starLsName);
		arrBubbleSetStrId.add(R.string.bubbleStyle);
		arrBubbleSetStrId.add(R.string.myGender);
	}

	@Override
	public int getCount()
	{
		return arrBubbleSetStrId.size();
	}

	@Override
	public Integer getItem(int position)
	{
		return arrBubbleSetStrId.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The string resource id doubles as the item id, so ids stay unique as long as no id is
		// added twice.
		return arrBubbleSetStrId.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		// A new row is inflated only when there is no view to recycle; the holder stored in the
		// tag saves the four lookups on reuse.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_dlg_ls_time_bubble_set, parent, false);

			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);

			viewHolder.tvSubText = (TextView) convertView.findViewById(R.id.tvSubText);
			viewHolder.ivToggle  = (ImageView) convertView.findViewById(R.id.ivImg);
			viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int strId = getItem(position);

		viewHolder.tvText.setText(strId);

		// Each branch sets the visibility of all three extra views because a recycled row may come
		// from a row of another kind. For example, a name row reused for the toggle row would
		// otherwise keep its arrow.
		if ( strId == R.string.showBubble ) {
			boolean isShow  = LockScreenHelper.getShowBubble(context);

			if ( isShow )
				viewHolder.ivToggle.setImageResource(R.drawable.icon_on);
			else
				viewHolder.ivToggle.setImageResource(R.drawable.icon_off);
			
			viewHolder.tvSubText.setVisibility(View.GONE);
			viewHolder.ivArrow.setVisibility(View.GONE);
			viewHolder.ivToggle.setVisibility(View.VISIBLE);
		}
		else if ( strId == R.string.myLsName )
		{
			String myName = LockScreenHelper.getMyName(context);
			viewHolder.tvSubText.setText(myName);
			viewHolder.tvSubText.setVisibility(View.VISIBLE);
			viewHolder.ivArrow.setVisibility(View.VISIBLE);
			viewHolder.ivToggle.setVisibility(View.GONE);
		}
		else if  ( strId == R.string.starLsName )
		{
			String starName = LockScreenHelper.getStarName(context);
			viewHolder.tvSubText.setText(starName);
			viewHolder.tvSubText.setVisibility(View.VISIBLE);
			viewHolder.ivArrow.setVisibility(View.VISIBLE);
			viewHolder.ivToggle.setVisibility(View.GONE);
		}
		else if( strId == R.string.bubbleStyle )
		{

			int msgStyle = LockScreenHelper.getBubbleStyle(context);
			// The stored style is a string resource id, so setText(int) shows that resource's text
			// rather than the number.
			viewHolder.tvSubText.setText(msgStyle);
			viewHolder.tvSubText.setVisibility(View.VISIBLE);
			viewHolder.ivArrow.setVisibility(View.VISIBLE);
			viewHolder.ivToggle.setVisibility(View.GONE);

		}
		else if  ( strId == R.string.myGender ) {

			boolean gender  = LockScreenHelper.getMyGender(context);

			// true selects the man icon and false the woman icon.
			if (gender)
				viewHolder.ivToggle.setImageResource(R.drawable.icon_man_toggle);
			else
				viewHolder.ivToggle.setImageResource(R.drawable.icon_woman_toggle);

			viewHolder.tvSubText.setVisibility(View.GONE);
			viewHolder.ivArrow.setVisibility(View.GONE);
			viewHolder.ivToggle.setVisibility(View.VISIBLE);
		}
		else if  ( strId == R.string.starGender ) {

			boolean starGender  = LockScreenHelper.getStarGender(context);

			if (starGender)
				viewHolder.ivToggle.setImageResource(R.drawable.icon_man_toggle);
			else
				viewHolder.ivToggle.setImageResource(R.drawable.icon_woman_toggle);

			viewHolder.tvSubText.setVisibility(View.GONE);
			viewHolder.ivArrow.setVisibility(View.GONE);
			viewHolder.ivToggle.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class  ViewHolder
	{
		TextView tvText;
		TextView tvSubText;
		ImageView ivToggle;
		ImageView ivArrow;
	}
}
