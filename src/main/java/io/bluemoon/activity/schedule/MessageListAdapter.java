/*
 * Binds schedule reply messages to list rows and drives per-row actions: delete for the signed-in
 * user's own messages, and report or hide for everyone else's. getView asks the owning
 * Fm_DaySchedule for the next page near the list end, then fills a recycled row. Rows from blocked
 * users, or with no name, are collapsed. deleteMessage confirms with a yes/no dialog before
 * sending the network request, and updates the list and the fragment's reply count once the
 * download completes. showMoreDialog reuses one lazily built dialog whose two-step layout is reset
 * on every call.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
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

import io.bluemoon.activity.timelinebase.InsertMessageReaction;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;

/**
 * Holds the fragment for paging state and the reply count, and keeps its real activity for
 * inflating views, dialogs and UI-thread posts.
 */
public class MessageListAdapter extends ArrayAdapter<ScheduleMessageDTO> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ScheduleListBaseActivity activity;
    private Fm_DaySchedule fm;

    /**
     * The adapter starts empty with resource 0, because getView inflates its own layout instead of
     * relying on ArrayAdapter's default.
     */
    public MessageListAdapter(Fm_DaySchedule fm) {
        super(fm.getActivity(), 0);
        this.activity = fm.getRealActivity();
        this.fm = fm;
    }

    /**
     * Ids are just positions, so a row's id changes when an earlier message is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Load the next page once the list gets close to its end
        if(position > getCount() - 10){
            // The refreshing and end-of-list flags stop repeated binds near the end from starting
            // overlapping or useless requests.
            if(!fm.requestBundle.isRefreshing && !fm.requestBundle.isEndOfList) {
                fm.startAutoRefresh();
            }
        }
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rlListItemComment    = (RelativeLayout)convertView.findViewById(R.id.rlListItemComment);
            viewHolder.ivUser               = (ImageView) convertView.findViewById(R.id.ivUser);
            viewHolder.tvUserID             = (TextView) convertView.findViewById(R.id.tvUserID);
            viewHolder.tvRegistTime         = (TextView) convertView.findViewById(R.id.tvRegistTime);
            viewHolder.tvBoardContent       = (TextView) convertView.findViewById(R.id.tvBoardContent);
            viewHolder.butDeleteMessage     = (FrameLayout)convertView.findViewById(R.id.butDeleteMessage);
            viewHolder.butMore              = (FrameLayout)convertView.findViewById(R.id.butMore);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ScheduleMessageDTO dto = getItem(position);
        // A row with no name is collapsed in the else branch rather than shown half-filled.
        if (viewHolder != null && dto != null) {
            if (dto.name != null) {
                // Messages from users in the local deny list stay in the adapter but render as a
                // collapsed row.
                if (DBHandler.getInstance().isDenyUser(dto.userIndex)) {
                    viewHolder.rlListItemComment.setVisibility(View.GONE);
                } else {
                    viewHolder.rlListItemComment.setVisibility(View.VISIBLE);
                    viewHolder.rlListItemComment.setVisibility(View.VISIBLE);

                    viewHolder.tvUserID.setText(dto.name);
                    // Listeners are reassigned on every bind so that a recycled row never acts on
                    // the message it showed before.
                    viewHolder.tvUserID.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fm.getRealActivity().addBubble(dto.name);
                        }
                    });
                    String regTime = dto.regDate;
                    // The stored registration date is turned into a relative time text by
                    // DateUtil. The text view is only updated when that result is non-null.
                    regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);
                    if (regTime != null) {
                        viewHolder.tvRegistTime.setText(regTime);
                    }
                    ViewUtil.checkBubbleText(activity, viewHolder.tvBoardContent, dto.text, R.color.bubbleColor);

                    int userIndex = dto.userIndex;
                    // Own messages get the green name and the delete button, while others get the
                    // blue name and the more button. Both branches set both buttons' visibility,
                    // because the row may be recycled from the other case.
                    if(userIndex == MainUserCtrl.getInstance().userInfo.userIndex){
                        viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.green3));
                        viewHolder.butMore.setVisibility(View.GONE);
                        viewHolder.butDeleteMessage.setVisibility(View.VISIBLE);
                        viewHolder.butDeleteMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteMessage(dto);
                            }
                        });
                    }else{
                        viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.blue4));
                        viewHolder.butMore.setVisibility(View.VISIBLE);
                        viewHolder.butDeleteMessage.setVisibility(View.GONE);
                        viewHolder.butMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The refresh callback is run after a hide is confirmed, so rows
                                // are rebound and blocked users collapse.
                                showMoreDialog(getItem(position), new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }

                    activity.setStartUserPageListener(viewHolder.ivUser, dto.userIndex, dto.upImgUrl, dto.name);
                    String upImgUrl = dto.upImgUrl;
                    // With no profile URL the image view is left untouched, so a recycled row can
                    // still show the previous image.
                    if (upImgUrl != null){
                        String url = LocalUtil.getFullProfileImgPath(dto.upImgUrl, LocalUtil.Size.Medium);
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
     * Nothing changes locally until the user confirms and the server request completes. A "no"
     * answer does nothing.
     */
    public void deleteMessage(final ScheduleMessageDTO scheduleMessageDTO){
        Fm_Dlg_Default.DlgYesNoListener yesNoListener = new Fm_Dlg_Default.DlgYesNoListener() {
            @Override
            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                RequestData.get().request(InitUrlHelper.deleteScheduleMessage(scheduleMessageDTO),
                        new RequestDataListener() {
                            @Override
                            public void OnDownloadComplete(String data, String url) {
                                // The listener may be called off the main thread, so the list and
                                // counter updates are posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remove(scheduleMessageDTO);
                                        fm.messageListAdapter.remove(scheduleMessageDTO);
                                        notifyDataSetChanged();
                                        // Decrementing the fragment's count before
                                        // refreshReplyCount keeps the displayed reply total in
                                        // step with the removed row.
                                        fm.mScheduleDTO.replyCount--;
                                        fm.refreshReplyCount();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void OnClick_No(Fm_Dlg_Default dlg) {

            }
        };
        DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.deleteConfirm, false, yesNoListener);
    }

    /**
     * The dialog, its inflated view and its holder are created on first use and then kept for the
     * adapter's lifetime.
     */
    Dialog moreDlg;
    ViewHolderForMore moreView;
    View moreDlgView;
    @SuppressLint("InflateParams")
    public void showMoreDialog(final ScheduleMessageDTO scheduleMessageDTO, final Runnable afterwork) {
        if (scheduleMessageDTO != null) {
            LayoutInflater factory = LayoutInflater.from(activity);
            // The view must exist before the first showCustomDialog call, which builds the dialog
            // around it. Later calls only re-show the same dialog.
            if (moreDlgView == null) {
                moreDlgView = factory.inflate(R.layout.dialog_more_for_post, null);
            }
            if(moreDlg == null) {
                moreDlg = DialogUtil.getInstance().showCustomDialog(activity, moreDlgView);
            } else{
                moreDlg.show();
            }
            if(moreView == null) {
                moreView = new ViewHolderForMore();
                moreView.tvUserID = (TextView) moreDlgView.findViewById(R.id.tvUserID);
                moreView.tvGuide = (TextView) moreDlgView.findViewById(R.id.tvGuide);
                moreView.llStep1 = moreDlgView.findViewById(R.id.llStep1);
                moreView.llStep2 = moreDlgView.findViewById(R.id.llStep2);
                moreView.butReport = moreDlgView.findViewById(R.id.butReport);
                moreView.butHidePost = moreDlgView.findViewById(R.id.butHidePost);
                moreView.butConfirm = moreDlgView.findViewById(R.id.butConfirm);
                moreView.butCancel = moreDlgView.findViewById(R.id.butCancel);
            }
            // Each opening starts at step one, the choice between report and hide, even if the
            // last use ended on step two.
            moreView.llStep1.setVisibility(View.VISIBLE);
            moreView.llStep2.setVisibility(View.GONE);
            final String userID = scheduleMessageDTO.name;

            moreView.tvUserID.setText(userID);

            // All listeners are rebound on each call so they capture this call's message, user
            // name and callback, not those of an earlier opening.
            moreView.butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreDlg.dismiss();
                }
            });
            // Choosing report moves to step two, shows the guide text formatted with the user name
            // as HTML, and points confirm at a report reaction.
            moreView.butReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreView.llStep1.setVisibility(View.GONE);
                    moreView.llStep2.setVisibility(View.VISIBLE);
                    String text = activity.getString(R.string.reportGuide, userID);
                    moreView.tvGuide.setText(Html.fromHtml(text));
                    moreView.butConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new InsertMessageReaction(fm.getActivity(), fm.getRealActivity().handler, scheduleMessageDTO, MessageReactionDTO.MessageReactionType.B_Report, null);
                            moreDlg.dismiss();
                        }
                    });
                }
            });
            // Choosing hide reuses the same step-two view, but points confirm at blocking the
            // message's author instead.
            moreView.butHidePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreView.llStep1.setVisibility(View.GONE);
                    moreView.llStep2.setVisibility(View.VISIBLE);
                    String text = activity.getString(R.string.hidePostGuide, userID);
                    moreView.tvGuide.setText(Html.fromHtml(text));
                    moreView.butConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the block, rows are rebound so getView can re-check the deny
                            // list, and the optional callback is posted to the UI thread.
                            CommonUtil.userBlock(activity, scheduleMessageDTO.userIndex, scheduleMessageDTO.name);
                            notifyDataSetChanged();
                            if(afterwork != null)
                                activity.runOnUiThread(afterwork);
                            moreDlg.dismiss();
                        }
                    });
                }
            });
        }
    }
    /**
     * These are the cached child views of one list row, stored as the row's tag.
     */
    public class ViewHolder {
        RelativeLayout rlListItemComment;
        ImageView ivUser;
        TextView tvUserID;
        TextView tvRegistTime;
        TextView tvBoardContent;
        FrameLayout butDeleteMessage;
        FrameLayout butMore;
    }
    /**
     * These are the cached views of the reusable more dialog. llStep1 holds the action choices,
     * and llStep2 holds the guide text and the confirm button.
     */
    class ViewHolderForMore{
        TextView      tvUserID;
        View llStep1;
        View llStep2;
        View butReport;
        View butHidePost;
        TextView tvGuide;
        View butConfirm;
        View butCancel;
    }
}
