/*
 * Binds the users matching an @mention to follow-user rows for the suggestion popup. Creating and
 * filling each row is left to VH_FollowUser, and taps go to the listener passed in.
 */
package io.bluemoon.activity.write;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.dialog.MentionSuggestionPopup;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.viewholder.VH_FollowUser;

/** The users MentionSuggestionPopup suggests for an @mention; a tap hands the user to the listener. */
public class AdapterMentionSuggestion extends RecyclerArrayAdapter<FollowDTO> {
	private FandomBaseActivity activity;
	/**
	 * Read on each bind for its last search word, so rows follow the popup's current search.
	 */
	private MentionSuggestionPopup popup;
	private VH_FollowUser.UserClickListener listener;

	public AdapterMentionSuggestion(FandomBaseActivity activity, MentionSuggestionPopup popup, RecyclerView recyclerView,
			VH_FollowUser.UserClickListener listener) {
		this.activity = activity;
		this.popup = popup;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return VH_FollowUser.create(activity, parent);
	}

	/**
	 * An empty last search word is passed as null, so nothing is highlighted.
	 */
	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		// the searched word in bold, no follow button
		String keyword = StringUtil.isEmpty(popup.lastSearchTarget) ? null : popup.lastSearchTarget;
		((VH_FollowUser) holder).show(getItem(position), keyword, false, null, listener);
	}
}
