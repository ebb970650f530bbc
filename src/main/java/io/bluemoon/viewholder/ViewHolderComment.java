/*
 * RecyclerView holder for a comment row, holding the author image, author ID, post time, content,
 * delete and more buttons and an attached-item image with its frame and loading view. It has no
 * factory method, so the caller inflates a layout that has all these IDs.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class ViewHolderComment extends RecyclerView.ViewHolder {
    public RelativeLayout rlListItemComment;
    public ImageView ivUser;
    public TextView tvUserID;
    public TextView tvRegistTime;
    public TextView tvBoardContent;
    public FrameLayout butDeleteMessage;
    public FrameLayout butMore;
    public View flAddedItem;
    public ImageView ivAddedItem;
    public View pbLoading;

    /**
     * Each cast fixes the type the layout must use, e.g. butDeleteMessage and butMore must be
     * FrameLayouts, or construction throws ClassCastException.
     */
    public ViewHolderComment(View v) {
        super(v);
        rlListItemComment = (RelativeLayout) v.findViewById(R.id.rlListItemComment);
        ivUser = (ImageView) v.findViewById(R.id.ivUser);
        tvUserID = (TextView) v.findViewById(R.id.tvUserID);
        tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
        tvBoardContent = (TextView) v.findViewById(R.id.tvBoardContent);
        butDeleteMessage = (FrameLayout) v.findViewById(R.id.butDeleteMessage);
        butMore = (FrameLayout) v.findViewById(R.id.butMore);
        // flAddedItem, ivAddedItem and pbLoading are the frame, image and progress view of an item
        // attached to the comment.
        flAddedItem = v.findViewById(R.id.flAddedItem);
        ivAddedItem = (ImageView) v.findViewById(R.id.ivAddedItem);
        pbLoading = v.findViewById(R.id.pbLoading);
    }
}
