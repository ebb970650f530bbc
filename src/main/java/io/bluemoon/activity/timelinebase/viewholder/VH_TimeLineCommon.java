/*
 * Holds the views every timeline row shares. A subclass's create method first inflates the shared
 * row with getCommonRootView and puts its own content layout into the flItem frame. The subclass
 * constructor then calls this constructor, which looks up the header, body text, counters and
 * action buttons once and keeps them as public fields for binding code. Subclass constructors look
 * up their content ids only after this returns, so the content child must already be in flItem
 * before construction.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;

public abstract class VH_TimeLineCommon extends RecyclerView.ViewHolder {

    /**
     * Top block of the row; its background is set in code below, not taken from the layout.
     */
    public View llMessageTop;

    /**
     * Container for the like, comment and share counters, so they can be shown or hidden as a
     * group.
     */
    public View vLikeCommentCount;
    public TextView tvLikeCount;
    public TextView tvCommentCount;
    public TextView tvShareCount;

    public ImageView ivUser;
    public TextView tvUserID;
    public TextView tvRegistTime;
    public TextView tvBoardContent;
    public TextView tvReadMore;
    public View flItem;
    public TextView tvMultiContentsCount;
    public FrameLayout butMore;
    public ImageView ivMore;
    public ImageView ivMsgFlag;
    public ImageView ivAlarmMute;

    /**
     * Container for the like, scrap and share action buttons that follow.
     */
    public View llButtons;
    public View butLike;
    public ImageView ivLike;
    public View butScrap;
    public View butShare;
    public TextView tvLike;
    public TextView tvScrap;

    public VH_TimeLineCommon(TimeLineBaseActivity activity, View v) {
        super(v);

        llMessageTop = v.findViewById(R.id.llMessageTop);
        // Setting the background here gives every row type the same background, whatever content
        // layout a subclass adds.
        llMessageTop.setBackgroundResource(R.drawable.box_list_item_selector);

        vLikeCommentCount = v.findViewById(R.id.vLikeCommentCount);
        tvLikeCount = (TextView)v.findViewById(R.id.tvLikeCount);
        tvCommentCount = (TextView)v.findViewById(R.id.tvCommentCount);
        tvShareCount = (TextView)v.findViewById(R.id.tvShareCount);

        ivUser = (ImageView)v.findViewById(R.id.ivUser);
        tvUserID = (TextView)v.findViewById(R.id.tvUserID);
        tvRegistTime = (TextView)v.findViewById(R.id.tvRegistTime);
        tvBoardContent = (TextView)v.findViewById(R.id.tvBoardContent);
        tvReadMore = (TextView)v.findViewById(R.id.tvReadMore);
        flItem = v.findViewById(R.id.flItem);
        tvMultiContentsCount = (TextView)v.findViewById(R.id.tvMultiContentsCount);
        butMore = (FrameLayout)v.findViewById(R.id.butMore);
        ivMore = (ImageView)v.findViewById(R.id.ivMore);
        ivMsgFlag = (ImageView)v.findViewById(R.id.ivMsgFlag);
        ivAlarmMute = (ImageView)v.findViewById(R.id.ivAlarmMute);

        llButtons = v.findViewById(R.id.llButtons);
        butLike = v.findViewById(R.id.butLike);
        ivLike = (ImageView)v.findViewById(R.id.ivLike);
        butScrap = v.findViewById(R.id.butScrap);
        butShare = v.findViewById(R.id.butShare);
        tvLike = (TextView)v.findViewById(R.id.tvLike);
        tvScrap = (TextView)v.findViewById(R.id.tvScrap);

    }

    /**
     * attachToRoot is false so parent only supplies layout params; RecyclerView adds the item view
     * itself when it places the holder.
     */
    public static View getCommonRootView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_message, parent, false);
    }

}
