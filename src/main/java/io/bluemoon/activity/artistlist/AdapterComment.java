/*
 * Binds comment rows for the comment list fragment and drives that fragment's paging. getView asks
 * the fragment for more comments when a row near the end is drawn. Row views are reused through a
 * ViewHolder kept in the view tag. Rows with no name, or from users the local database marks as
 * denied, are collapsed; all other rows show the name, relative time, content and avatar. Rows
 * written by the logged-in user get a delete button that opens the shared dialog in MY_COMMENT
 * mode, and other rows get a more button that opens it in COMMENT mode.
 */
package io.bluemoon.activity.artistlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.timelinebase.MoreDialog;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;

public class AdapterComment extends ArrayAdapter<CommentDTO> {

	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches the row's child views so recycled rows skip findViewById; one instance is created per
	 * inflated row and stored as its tag.
	 */
	public class ViewHolder {
		RelativeLayout rlListItemComment;	// for block user
	    ImageView ivUser;
	    TextView tvUserID;
	    TextView tvRegistTime;
	    TextView tvBoardContent;
	    FrameLayout butDeleteMessage;
	    FrameLayout butMore;
	  }
	
	/**
	 * Owner of the paging state (requestBundle), the comment loader, addBubble and the comment
	 * count; row callbacks call back into it.
	 */
	private Fm_CommentList fm;
	private ArtistListBaseActivity activity;
	
	public AdapterComment(ArtistListBaseActivity activity, Fm_CommentList fm) {
		super(activity, 0);
		this.inflater = LayoutInflater.from(activity);
		this.fm = fm;
		this.activity = activity;
	}
	
	/**
	 * Ids are just positions, so an item's id shifts when an earlier item is removed, as
	 * deleteMessage does.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// Example: with 30 comments loaded, drawing positions 21 to 29 requests the next page,
		// unless a request is running or the end was reached. With fewer than 10 comments, every
		// position qualifies.
		if (position > getCount()-10) {			// for paging
			if(!fm.requestBundle.isRefreshing && !fm.requestBundle.isEndOfList)
				fm.getCommentList();
		}
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated against parent but not attached, so the list's layout params are used; the
			// holder is built only here and read back from the tag on reuse.
			convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.rlListItemComment = (RelativeLayout) convertView.findViewById(R.id.rlListItemComment);
			viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
			viewHolder.tvUserID = (TextView) convertView.findViewById(R.id.tvUserID);
			viewHolder.tvRegistTime = (TextView) convertView.findViewById(R.id.tvRegistTime);
			viewHolder.tvBoardContent = (TextView) convertView.findViewById(R.id.tvBoardContent);
			viewHolder.butDeleteMessage = (FrameLayout) convertView.findViewById(R.id.butDeleteMessage);
			viewHolder.butMore = (FrameLayout) convertView.findViewById(R.id.butMore);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CommentDTO dto = getItem(position);
		dto.messageType = 1;
		
		if(viewHolder != null && dto != null){
			// Visibility, colors and listeners are set again in every branch because a recycled
			// row keeps whatever the previous item left on it.
			if (dto.name != null) {
				
				// A blocked user's comment stays in the adapter and is only collapsed with GONE;
				// the same row is made VISIBLE again when reused for an allowed user.
				if(DBHandler.getInstance().isDenyUser(dto.userIndex)){
					viewHolder.rlListItemComment.setVisibility(View.GONE);
				}else{
					viewHolder.rlListItemComment.setVisibility(View.VISIBLE);
					viewHolder.rlListItemComment.setVisibility(View.VISIBLE);
					viewHolder.tvUserID.setText(dto.name);
					viewHolder.tvUserID.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							fm.addBubble(dto.name);
						}
					});

					String regTime = dto.registTime;
					// Converts the stored GMT registration time into a relative string; when the
					// result is null the time view is not updated.
					regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);
					if (regTime != null) {
						viewHolder.tvRegistTime.setText(regTime);
					}
					
					// Content is set through checkBubbleText with the bubble color rather than a
					// plain setText.
					ViewUtil.checkBubbleText(activity, viewHolder.tvBoardContent, dto.content, R.color.bubbleColor);
					
					int userIndex = dto.userIndex;
					// comment from me
					if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
						viewHolder.ivUser.setClickable(false);
						viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.myPostName));

						viewHolder.butMore.setVisibility(View.GONE);			// for comment from me with delete button
						viewHolder.butDeleteMessage.setVisibility(View.VISIBLE);// for comment from me with delete button
						
						viewHolder.butDeleteMessage.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								deleteMessage(dto);
							}
						});
					}

					// comment from other
					else {
						viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.boardComment));
						
						viewHolder.butMore.setVisibility(View.VISIBLE);			// for comment from other with more button
						viewHolder.butDeleteMessage.setVisibility(View.GONE);	// for comment from other with more button
						viewHolder.butMore.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								// Only OnHideConfirmed acts here: it redraws the list so every
								// visible row is bound again.
								activity.moreDialog.showMoreDialog(MoreDialog.MORE_TYPE_BOARD.COMMENT, dto, fm, new MoreDialog.MoreDialogListener() { 
									@Override public void OnAlarmOffClicked(int alarmStatus) {}
									@Override public void OnDelete() {}
									@Override public void OnHideConfirmed() {
										notifyDataSetChanged();
									}
								});
							}
						});
					}

					// The placeholder goes in first so a recycled row never shows the previous
					// avatar; no image load starts when upImgUrl is null.
					viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);
					String upImgUrl = dto.upImgUrl;
					if(upImgUrl != null){
						String url = LocalUtil.getFullProfileImgPath(dto.upImgUrl, LocalUtil.Size.Medium);
						imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
					}
				}
			}else{
				viewHolder.rlListItemComment.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	 * Opens the dialog in MY_COMMENT mode, and only its OnDelete callback acts. It removes the
	 * comment from the adapter and redraws. The fragment's comment count drops by one only when
	 * parentNum is not zero.
	 */
	public void deleteMessage(final CommentDTO commentDTO) {

		activity.moreDialog.showMoreDialog(MoreDialog.MORE_TYPE_BOARD.MY_COMMENT, commentDTO, fm, new MoreDialog.MoreDialogListener() {
			
			@Override public void OnHideConfirmed() {}
			@Override public void OnDelete() {
				remove(commentDTO);
				notifyDataSetChanged();
				if(commentDTO.parentNum != 0)
					fm.addCommentCount(-1);
			}
			@Override public void OnAlarmOffClicked(int alarmStatus) {}
		});
	}

}
