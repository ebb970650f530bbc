package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;

public class ViewHolderImage extends ViewHolderContent<ContentImage> {
	public ImageView ivImage;
	public View pbLoading;

	@Override
	public void show(ContentImage contentImage) {
		GlideHelper.display(activity, contentImage.imageInfoDTO.url, ivImage, pbLoading);
	}

	public ViewHolderImage(FragmentActivity activity, View v) {
		super(activity, v);
		this.ivImage = (ImageView) v.findViewById(R.id.ivImage);
		this.pbLoading = v.findViewById(R.id.pbLoading);
	}

	public static ViewHolderImage initWithoutInflate(FragmentActivity activity, View v) {
		v.setVisibility(View.VISIBLE);
		return new ViewHolderImage(activity, v);
	}
}
