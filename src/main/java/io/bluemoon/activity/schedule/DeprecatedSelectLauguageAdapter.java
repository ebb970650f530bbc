/*
 * Lists every LanguageCode value, in enum order, for a spinner. The closed spinner shows only the
 * chosen language's flag on a stretched ImageView. The drop-down rows show the language's display
 * name in a text view that is cached in the row's tag.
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

import io.bluemoon.utils.LanguageCode;

/**
 * The languages of the posts (io.bluemoon.utils.LanguageCode, in their order) as flags with their names
 * in the drop-down: the older form of SelectLauguageAdapter, which lists the schedule's LanguageType.
 */
public class DeprecatedSelectLauguageAdapter extends ArrayAdapter<LanguageCode> {
	private LayoutInflater inflater;

	public DeprecatedSelectLauguageAdapter(Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);

		// Adding with notification off and notifying once after the loop raises one change event
		// instead of one per language.
		setNotifyOnChange(false);
		for (LanguageCode languageCode : LanguageCode.values())
			add(languageCode);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.vs_imageview, parent, false);

		LanguageCode languageCode = getItem(position);
		// A null item leaves a reused view with its previous flag.
		if (languageCode != null) {
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) convertView).setBackgroundResource(languageCode.getFlagImgId());
		}

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tvLauguageDN;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_sp_language, parent, false);
			convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
			tvLauguageDN = (TextView) convertView.findViewById(R.id.tvLauguageDN);
			// Recycled drop-down rows read the text view back from this tag; if it is null, the
			// name is skipped.
			convertView.setTag(tvLauguageDN);
		} else {
			tvLauguageDN = (TextView) convertView.getTag();
		}

		LanguageCode languageCode = getItem(position);
		if (languageCode != null && tvLauguageDN != null)
			tvLauguageDN.setText(languageCode.getDisplyLanguage());

		return convertView;
	}
}
