/*
 * ArrayAdapter that draws each FandomInfoDTO as a row with a rounded image, the name and optional
 * debut and member lines. Rows are recycled through a ViewHolder kept in the view's tag, and items
 * come in through the ArrayAdapter methods rather than a constructor list.
 */
package io.bluemoon.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fxFandom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.FandomInfoDTO;

public class FandomListAdapter extends ArrayAdapter<FandomInfoDTO> {

	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public FandomListAdapter(Context context) {
		// Resource id 0 is never used for inflation, because getView inflates listitem_fandom
		// itself.
		super(context, 0);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row slots and not entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a new row is inflated and searched for its child views; a recycled one reuses the
		// holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_fandom, parent, false);

			holder = new ViewHolder();
			holder.ivGroup = (ImageView) convertView.findViewById(R.id.ivGroup);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			holder.tvGroupDebutInfo = (TextView) convertView.findViewById(R.id.tvGroupDebutInfo);
			holder.tvMemberList = (TextView) convertView.findViewById(R.id.tvMemberList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FandomInfoDTO fiDTO = getItem(position);
		// A null item returns the view unchanged, keeping whatever a recycled row showed before.
		if (holder != null && fiDTO != null) {
			// Records which position the recycled row now shows.
			holder.position = position;

			String imageUrl = fiDTO.imageLink;
			imageLoader.displayImage(imageUrl, holder.ivGroup, AUIL_Options.getRoundedOptions(getContext(), 2));

			holder.tvGroupName.setText(fiDTO.name);

			// Visibility is set in both branches because a recycled row may have hidden this line
			// for an earlier item.
			if (fiDTO.debutInfo != null) {
				holder.tvGroupDebutInfo.setVisibility(View.VISIBLE);
				holder.tvGroupDebutInfo.setText(fiDTO.debutInfo);
			} else {
				holder.tvGroupDebutInfo.setVisibility(View.GONE);
			}

			// For the pinned built-in entry this line shows its intro text, since
			// FandomListActivity sets that as teamInfo.
			if (fiDTO.teamInfo != null) {
				holder.tvMemberList.setVisibility(View.VISIBLE);
				holder.tvMemberList.setText(fiDTO.teamInfo);
			} else {
				holder.tvMemberList.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivGroup;
		TextView tvGroupName;
		TextView tvGroupDebutInfo;
		TextView tvMemberList;
		int position;
	}

}
