/*
 * Backs a one-line list of users with their e-mail addresses. Each row is the platform's simple
 * one-line layout, showing the user's email field.
 */
package com.daltator.activity.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.UserInfoDTO;

/** The e-mail addresses found for a nickname (Fm_dlg_FindEmail). */
public class AdapFindEmail extends ArrayAdapter<UserInfoDTO> {

	/**
	 * The adapter starts empty and keeps neither the dialog nor the request bundle; rows only
	 * appear once users are added to it.
	 */
	public AdapFindEmail(Context context, Fm_dlg_FindEmail fm, RequestBundle<UserInfoDTO> requestBundle) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the simple_list_item_1 row and fills it with the
		// item's toString; the next line then overwrites that text with the email.
		View v = super.getView(position, convertView, parent);
		((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position).email);
		return v;
	}
}
