/*
 * Binds the comments of a message detail screen and handles the actions on each row. getView
 * starts loading more once the user scrolls near the end, hides rows that have no name or come
 * from a user on the local deny list, and otherwise fills name, time, bubble-styled content and
 * avatar. Rows by the logged-in user show a delete button whose dialog removes the comment and
 * lowers the fragment's reply count when the comment is a reply; other rows show a more button
 * whose dialog re-binds the list once a hide is confirmed. Tapping a name hands it to the
 * fragment's addBubble.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.timelinebase.MoreDialog.MoreDialogListener;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.LocalUtil.Size;
import io.bluemoon.utils.ViewUtil;

public class AdapterMessageDetail extends ArrayAdapter<MessageDTO> {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Fm_MessageDetailBase fm;
    private TimeLineBaseActivity activity;

    public AdapterMessageDetail(TimeLineBaseActivity activity, Fm_MessageDetailBase fm) {
        super(activity, 0);
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Within the last ten rows, for example position 41 or above out of 50, and only while the
        // bundle allows another request, the fragment is asked to load more with
        // startAutoRefresh(false).
        if (position > getCount() - 10 && fm.requestBundle.isCanGetData()) {
            fm.startAutoRefresh(false);
        }

        ViewHolder viewHolder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only MessageDTO items are bound; anything else leaves the recycled view as it was.
        Object obj = getItem(position);
        MessageDTO dto = null;
        if (obj != null && obj instanceof MessageDTO)
            dto = (MessageDTO) obj;

        if (viewHolder != null && dto != null) {
            // A row with no name is hidden outright, before the deny check.
            if (dto.name != null) {
                // The deny list is read from the local database on every bind, so a change there
                // shows up at the next redraw.
                if (DBHandler.getInstance().isDenyUser(dto.userIndex)) {
                    viewHolder.rlListItemComment.setVisibility(View.GONE);
                } else {
                    viewHolder.rlListItemComment.setVisibility(View.VISIBLE);

                    viewHolder.rlListItemComment.setVisibility(View.VISIBLE);

                    viewHolder.tvUserID.setText(dto.name);
                    // A final copy is needed because the click listeners below capture the dto.
                    final MessageDTO dto1 = dto;
                    viewHolder.tvUserID.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fm.addBubble(dto1.name);
                        }
                    });

                    String regTime = dto.registTime;
                    regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);
                    if (regTime != null) {
                        viewHolder.tvRegistTime.setText(regTime);
                    }

                    // The content goes through checkBubbleText with the bubble color rather than
                    // plain setText.
                    ViewUtil.checkBubbleText(activity, viewHolder.tvBoardContent, dto.content, R.color.bubbleColor);

                    int userIndex = dto.userIndex;

                    activity.setIvUserClickListener(viewHolder.ivUser, dto);

                    // Ownership is decided by comparing with the logged-in user's index; the name
                    // color and which of the two buttons appears both follow from it.
                    if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
                        viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.myPostName));

                        // Both buttons are set on every bind because recycled views keep whatever
                        // state the previous row left.
                        viewHolder.butMore.setVisibility(View.GONE);
                        viewHolder.butDeleteMessage.setVisibility(View.VISIBLE);
                        viewHolder.butDeleteMessage.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MessageDTO messageDTO = dto1;
                                deleteMessage(messageDTO);
                            }
                        });
                    } else {
                        viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.black));

                        viewHolder.butMore.setVisibility(View.VISIBLE);
                        viewHolder.butDeleteMessage.setVisibility(View.GONE);
                        viewHolder.butMore.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                activity.showHelper.getMoreDialog().showMoreDialog(MoreDialog.MORE_TYPE_BOARD.COMMENT,
                                        dto1, activity, new MoreDialogListener() {
                                            @Override
                                            public void OnDelete() {
                                            }

                                            @Override
                                            public void OnHideConfirmed() {
                                                // Redrawing runs getView for every row again, so the
                                                // deny-list check is applied anew.
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void OnAlarmOffClicked(int alarmStatus) {

                                            }

                                        });
                            }
                        });

                    }

                    // The placeholder goes in first so a recycled row doesn't keep another user's
                    // picture while this one loads.
                    viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);
                    String upImgUrl = dto.upImgUrl;
                    if (upImgUrl != null) {
                        String url = LocalUtil.getFullProfileImgPath(dto.upImgUrl, Size.Medium);
                        imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());

                    }
                }
            } else {
                viewHolder.rlListItemComment.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Opens the own-comment dialog for the given message; only its delete callback acts.
     */
    public void deleteMessage(final MessageDTO messageDTO) {
        activity.showHelper.getMoreDialog().showMoreDialog(MoreDialog.MORE_TYPE_BOARD.MY_COMMENT, messageDTO,
                activity, new MoreDialogListener() {
            @Override
            public void OnHideConfirmed() {
            }

            @Override
            public void OnDelete() {
                // remove drops the item from the adapter's list, which refreshes the rows by
                // default.
                remove(messageDTO);
                // A nonzero parentNum marks a reply, and only then is the fragment's reply count
                // lowered by one.
                if (messageDTO.parentNum != 0) {
                    fm.addReplyCount(-1);
                }
            }

            @Override
            public void OnAlarmOffClicked(int alarmStatus) {

            }
        });
    }

    public class ViewHolder {
        RelativeLayout rlListItemComment;
        ImageView ivUser;
        TextView tvUserID;
        TextView tvRegistTime;
        TextView tvBoardContent;
        FrameLayout butDeleteMessage;
        FrameLayout butMore;
    }
}
