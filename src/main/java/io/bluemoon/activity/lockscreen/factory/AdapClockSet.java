/*
 * Lists two clock settings, style and position, with the current choice as subtext. Values come
 * from a given theme ClockStyle, whose type and pos index LockScreenHelper's string-id arrays.
 * When that ClockStyle is null, they come from the lock screen's stored settings instead. Mode 1
 * hides the style row's arrow.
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

import io.bluemoon.db.dto.LockThemeDTO;

public class AdapClockSet extends BaseAdapter
{
	Context context;

	/**
	 * Filled by the single-argument constructor, which every other constructor chains to, so both
	 * rows exist whatever the theme.
	 */
	public final int[] arrClockSetStrId = new int[2];

	/** the clock of a lock theme; null: the lock screen's own clock settings */
	public LockThemeDTO.ClockStyle clockStyle;

	/** 1: only shown, no arrow */
	private int mode = 0;

	public AdapClockSet(Context context )
	{
		this.context = context;

		arrClockSetStrId[0] = R.string.clockStyle;
		arrClockSetStrId[1] = R.string.clockPosition;
	}

	public AdapClockSet(Context context, LockThemeDTO.ClockStyle clockStyle)
	{
		this(context, clockStyle, 0);
	}

	public AdapClockSet(Context context, LockThemeDTO.ClockStyle clockStyle, int mode)
	{
		// Chaining here fills the row ids before the theme and mode are stored.
		this(context);
		this.clockStyle = clockStyle;
		this.mode = mode;
	}

	@Override
	public int getCount()
	{
		return arrClockSetStrId.length;
	}

	@Override
	public Integer getItem(int position)
	{
		return arrClockSetStrId[position];
	}

	@Override
	public long getItemId(int position)
	{
		return arrClockSetStrId[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the bubble settings row layout; its toggle image is never touched here.
			convertView = inflater.inflate(R.layout.listitem_dlg_ls_time_bubble_set, parent, false);

			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.tvSubText = (TextView) convertView.findViewById(R.id.tvSubText);
			viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int strId = getItem(position);

		viewHolder.tvText.setText(strId);

		 if  ( strId == R.string.clockStyle) {

			// clockStyle.type must lie within arrClockFontStrId; for example, type 2 shows the
			// third font name.
			if (clockStyle != null)
				viewHolder.tvSubText.setText(LockScreenHelper.arrClockFontStrId[clockStyle.type]);
			else
				viewHolder.tvSubText.setText(LockScreenHelper.getClockFontStrId(context));
			// With mode 0 the arrow shows; with mode 1 it is made invisible but still takes its
			// space.
			viewHolder.ivArrow.setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);

		}
		else if  ( strId == R.string.clockPosition ) {

			if (clockStyle != null)
				viewHolder.tvSubText.setText(LockScreenHelper.arrClockPosStrId[clockStyle.pos]);
			else
				viewHolder.tvSubText.setText(LockScreenHelper.getClockStrId(context));
		 	// The position row never shows an arrow, whatever the mode.
		 	viewHolder.ivArrow.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class  ViewHolder
	{
		TextView tvText;
		TextView tvSubText;
		ImageView ivArrow;
	}
}
