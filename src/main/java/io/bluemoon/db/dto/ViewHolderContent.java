package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of one content (text, image, voice, link...) of a post.
 */
public abstract class ViewHolderContent<T> extends RecyclerView.ViewHolder {
	public FragmentActivity activity;

	public ViewHolderContent(FragmentActivity activity, View itemView) {
		super(itemView);
		this.activity = activity;
	}

	public abstract void show(T content);
}
