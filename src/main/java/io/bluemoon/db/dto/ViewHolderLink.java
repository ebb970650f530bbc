package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

/**
 * A link preview: its picture, title, description and site.
 */
public class ViewHolderLink extends ViewHolderContent<ContentLink> {
	public View flImg;
	public LinearLayout llLink;
	public ImageView ivType;
	public View vImgDiv;
	public TextView tvTitle;
	public TextView tvDesc;
	public TextView tvUrl;

	public ViewHolderLink(FragmentActivity activity, View v) {
		super(activity, v);
		flImg = v.findViewById(R.id.flImg);
		llLink = (LinearLayout) v.findViewById(R.id.llLink);
		ivType = (ImageView) v.findViewById(R.id.ivType);
		vImgDiv = v.findViewById(R.id.vImgDiv);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvDesc = (TextView) v.findViewById(R.id.tvDesc);
		tvUrl = (TextView) v.findViewById(R.id.tvUrl);
	}

	@Override
	public void show(ContentLink c) {
		itemView.setVisibility(View.VISIBLE);
		// no picture when its URL is empty or relative
		if (StringUtil.isEmpty(c.imgUrl) || c.imgUrl.charAt(0) == '/')
			ivType.setVisibility(View.GONE);
		else
			ivType.setVisibility(View.VISIBLE);

		GlideHelper.displayLinkContent(activity, flImg, tvDesc, llLink, ivType, vImgDiv, c.imgUrl);
		tvTitle.setText(c.title);
		tvDesc.setText(c.desc);
		tvUrl.setText(StringUtil.getRootUrl(c.url));
	}
}
