package io.bluemoon.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * Items of a Fm_Dlg_Listview given as string ids; an item's id is its string id.
 */
public class ListviewDlgAdapter extends BaseAdapter {
	private Fm_Dlg_Listview dialog;
	private Context context;
	private int[] arrStrIds;

	public ListviewDlgAdapter(Fm_Dlg_Listview dialog, Context context, int[] arrStrIds) {
		this.dialog = dialog;
		this.context = context;
		this.arrStrIds = arrStrIds != null ? arrStrIds : new int[0];
	}

	@Override
	public int getCount() {
		return arrStrIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return arrStrIds[position];
	}

	@Override
	public long getItemId(int position) {
		return arrStrIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dlg_listview, parent, false);
		int strId = getItem(position);
		if (strId != 0)
			((TextView) convertView).setText(strId);
		return convertView;
	}
}
