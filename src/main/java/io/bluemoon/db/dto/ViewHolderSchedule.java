package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.DeprecatedShowDayScheduleHelper;

/**
 * A day schedule in a post: its title, category and time.
 */
public class ViewHolderSchedule extends ViewHolderContent<ContentSchedule> {
	public TextView tvTitle;
	public ImageView ivType;
	public TextView tvType;
	public TextView tvWhen;

	public ViewHolderSchedule(FragmentActivity activity, View v) {
		super(activity, v);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		ivType = (ImageView) v.findViewById(R.id.ivType);
		tvType = (TextView) v.findViewById(R.id.tvType);
		tvWhen = (TextView) v.findViewById(R.id.tvWhen);
	}

	@Override
	public void show(ContentSchedule contentSchedule) {
		DeprecatedShowDayScheduleHelper.setSimpleContent(activity, contentSchedule.scheduleDTO, this);
	}
}
