/*
 * Displays video rows in a RecyclerView and records which video was clicked. Each row's holder
 * binds the thumbnail, title, play time and publish date. Every bind passes the row's position to
 * the fragment so it can decide on loading more. A click first stores the video's id in currLink,
 * then forwards the click to the given listener. getCurrLink falls back to the first video while
 * nothing has been clicked.
 */
package io.bluemoon.activities;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.youtube.Fm_YoutubeBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.YoutubeUtil;

/**
 * The rows of a video list: thumbnail, title, play time and date. A click on a row remembers its video
 * (getCurrLink) and is handed on to the listener; binding a row near the end asks the fragment for more.
 */
public class YoutubeVideoListAdapter extends RecyclerArrayAdapter<YoutubeVideoDTO> {

	private final FandomBaseActivity activity;
	private final Fm_YoutubeBase fragment;
	private final View.OnClickListener onClickListener;
	/**
	 * Null until a row is clicked.
	 */
	private String currLink;

	public YoutubeVideoListAdapter(FandomBaseActivity activity, Fm_YoutubeBase fragment, View.OnClickListener onClickListener) {
		this.activity = activity;
		this.fragment = fragment;
		this.onClickListener = onClickListener;
	}

	/**
	 * Counts body items only, through getBodyCount.
	 */
	public int getCount() {
		return getBodyCount();
	}

	/** The video last clicked, or the first of the list. */
	public String getCurrLink() {
		// With no click and no videos, it returns null.
		if (currLink == null && getBodyCount() > 0)
			return getItem(0).youtubeLink;
		return currLink;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_youtube_video, parent, false);
		final VH_YoutubeVideo holder = new VH_YoutubeVideo(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, so it matches the row's current place even
				// after items have moved.
				YoutubeVideoDTO video = getItem(holder.getAdapterPosition());
				if (video != null)
					currLink = video.youtubeLink;
				// The stored currLink is already updated when the outer listener runs, so the
				// listener can read it through getCurrLink.
				if (onClickListener != null)
					onClickListener.onClick(v);
			}
		});
		return holder;
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		((VH_YoutubeVideo) holder).bind(activity, getItem(position));
		// Without a fragment, binding never asks for more data.
		if (fragment != null)
			fragment.isCanGetData(position);
	}

	/** One row of listitem_youtube_video. */
	public static class VH_YoutubeVideo extends RecyclerView.ViewHolder {
		ImageView ivYoutubeThum;
		TextView tvYoutubeTitle;
		TextView tvYoutubePlayTime;
		TextView tvYoutubePublished;

		public VH_YoutubeVideo(View v) {
			super(v);
			ivYoutubeThum = (ImageView) v.findViewById(R.id.ivYoutubeThum);
			tvYoutubeTitle = (TextView) v.findViewById(R.id.tvYoutubeTitle);
			tvYoutubePlayTime = (TextView) v.findViewById(R.id.tvYoutubePlayTime);
			tvYoutubePublished = (TextView) v.findViewById(R.id.tvYoutubePublished);
		}

		/**
		 * The thumbnail URL is built from the video id at mqdefault quality.
		 */
		public void bind(FandomBaseActivity activity, YoutubeVideoDTO video) {
			GlideHelper.display(activity, YoutubeUtil.getYoutubeThumLink(video.youtubeLink, YoutubeUtil.YoutubeQuality.mqdefault), ivYoutubeThum);
			tvYoutubeTitle.setText(video.titleName);
			tvYoutubePlayTime.setText(video.playTime);
			tvYoutubePublished.setText(video.published);
		}
	}
}
