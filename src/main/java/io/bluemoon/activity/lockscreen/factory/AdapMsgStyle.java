/*
 * Shows a list of bubble style names as string resource ids and marks the row at useItemPos with
 * the using label. The short constructor fills the list from LockScreenHelper.arrMsgStyleStrId,
 * while the other shows the caller's list.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

public class AdapMsgStyle extends BaseAdapter
{
	public ArrayList<Integer> list;
	Context context;

	/**
	 * Only stores the position; the label moves when the list next redraws its rows.
	 */
	public void setUseItemPos(int useItemPos)
	{
		this.useItemPos = useItemPos;
	}

	public int useItemPos = 0;

	/** the bubble styles of the lock screen */
	public AdapMsgStyle(Context context, int useItemPos)
	{
		this(context, new ArrayList<Integer>(), useItemPos);
		for (int strId : LockScreenHelper.arrMsgStyleStrId)
			list.add(strId);
	}

	public AdapMsgStyle(Context context,  ArrayList<Integer> list , int useItemPos)
	{
		this.list = list;
		this.context = context;

		this.useItemPos = useItemPos;
	}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			// A position past the end yields 0, which getView treats as no text.
			return position >= getCount()? Integer.valueOf(0) : list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;

			if(convertView == null)
			{
				viewHolder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_dlg_text_with_useflag, parent, false);

				viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
				viewHolder.tvUseFlag = (TextView) convertView.findViewById(R.id.tvUseFlag);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}


			int strId = (int) getItem(position);

			// With id 0 the text is left unchanged, so a recycled row keeps whatever label it had.
			if ( strId != 0 )
			{
				viewHolder.tvText.setText(strId);
			}


			// useItemPos is compared with the position, not with the string id; for example,
			// useItemPos 2 marks the third row.
			if ( useItemPos == position  ) {
				viewHolder.tvUseFlag.setVisibility( View.VISIBLE);
				viewHolder.tvUseFlag.setText(R.string.using);
			}
			else
				viewHolder.tvUseFlag.setVisibility(View.GONE);


			return convertView;
		}

	class  ViewHolder
	{
		TextView tvText;
		TextView tvUseFlag;
	}
}
