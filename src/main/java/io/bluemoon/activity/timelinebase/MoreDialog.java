/*
 * Builds and drives a reusable "more" dialog for a board post or comment, offering report,
 * hide-author, delete, alarm-off and, for fandom masters, pick-as-score-message. showMoreDialog
 * resets the shared views through initCommonViews and configures the alarm row. It then switches
 * on MORE_TYPE_BOARD to pick the visible buttons and attach click handlers from defaultButtonSet,
 * mySelfButtonSet, masterButtonSet or deleteMessage. The dialog has two steps: llStep1 holds the
 * choices, and llStep2 holds a guide text with a shared butConfirm. Hide and delete both switch to
 * step 2 and replace butConfirm's listener. Results go back through RedrawManager, which refreshes
 * the list, and MoreDialogListener, which notifies the caller. Network work runs through
 * RequestData and InsertMessageReaction.
 */
package io.bluemoon.activity.timelinebase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.artistlist.AdapDlgReport;
import io.bluemoon.activity.artistlist.ArtistListBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

@SuppressLint("InflateParams")
public class MoreDialog {

    /**
     * Chooses the button set: others' posts or comments, the user's own post or comment, or a
     * fandom master's view.
     */
    public enum MORE_TYPE_BOARD {
        POST, MY_POST, COMMENT, MY_COMMENT, MASTER_FANDOM
    };

    private FragmentActivity activity;
    private ViewHolderForMore moreView;
    /**
     * The inflated view, the dialog and the view holder are each created on first use and reused
     * for every later showMoreDialog call on this instance.
     */
    private View moreDlgView;
    private Dialog moreDlg;
    private Handler handler;
    private String artistID;

    public MoreDialog(FragmentActivity activity, String artistID, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.artistID = artistID;
    }

    /**
     * Inflates the layout and creates the dialog only once; later calls just show the existing
     * dialog again. It binds the holder once and returns the dialog to step 1 on every call.
     */
    private void initCommonViews(Activity activity) {
        LayoutInflater factory = LayoutInflater.from(activity);
        if (moreDlgView == null) {
            moreDlgView = factory.inflate(R.layout.dialog_more_for_post, null);
        }

        if (moreDlg == null) {
            moreDlg = DialogUtil.getInstance().showCustomDialog(activity, moreDlgView);
        }
        else {
            moreDlg.show();
        }

        if (moreView == null) {
            moreView = new ViewHolderForMore();
            moreView.tvUserID = (TextView) moreDlgView.findViewById(R.id.tvUserID);
            moreView.tvGuide = (TextView) moreDlgView.findViewById(R.id.tvGuide);
            moreView.llStep1 = moreDlgView.findViewById(R.id.llStep1);
            moreView.llStep2 = moreDlgView.findViewById(R.id.llStep2);
            moreView.butReport = moreDlgView.findViewById(R.id.butReport);
            moreView.butHidePost = moreDlgView.findViewById(R.id.butHidePost);
            moreView.butDeletePost = moreDlgView.findViewById(R.id.butDeletePost);
            moreView.butConfirm = moreDlgView.findViewById(R.id.butConfirm);
            moreView.butCancel = moreDlgView.findViewById(R.id.butCancel);

            moreView.ivAlarmOffCheck = (ImageView) moreDlgView.findViewById(R.id.ivAlarmOffCheck);
            moreView.rlAlarmOff = moreDlgView.findViewById(R.id.rlAlarmOff);
            moreView.rlChoiceScoreMessage = moreDlgView.findViewById(R.id.rlChoiceScoreMessage);
        }

        // This reset is needed because the hide and delete flows leave the reused view on step 2.
        moreView.llStep1.setVisibility(View.VISIBLE);
        moreView.llStep2.setVisibility(View.GONE);

        // Cancel only dismisses, so the same dialog object can be shown again by the next call.
        moreView.butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDlg.dismiss();
            }
        });
    }

    /**
     * Does nothing when the message is null. Otherwise it fills in the author name and configures
     * the dialog for the given type.
     */
    public void showMoreDialog(MORE_TYPE_BOARD moreType, final MessageBaseDTO messageBaseDTO,
            final RedrawManager redrawManager, final MoreDialogListener listener) {
        if (messageBaseDTO == null) {
            return;
        }

        initCommonViews(activity);
        final String userID = messageBaseDTO.name;
        moreView.tvUserID.setText(userID);
        final long num = messageBaseDTO.num;

        AlarmOffCheckForDialog(activity, num);

        if (moreType == MORE_TYPE_BOARD.MASTER_FANDOM) {
            moreView.rlChoiceScoreMessage.setVisibility(View.VISIBLE);
        }

        if (moreType == MORE_TYPE_BOARD.COMMENT) // 댓글의 경우 알람이 없다
        {
            moreView.rlAlarmOff.setVisibility(View.GONE);
        }
        else if (messageBaseDTO instanceof MessageDTO) {
            final MessageDTO messageDTO = (MessageDTO) messageBaseDTO;
            moreView.rlAlarmOff.setVisibility(View.VISIBLE);
            if (messageDTO.alarmStaus == -1) {
                moreView.ivAlarmOffCheck.setSelected(true);
            }
            else {
                moreView.ivAlarmOffCheck.setSelected(false);
            }
            moreView.rlAlarmOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored state. When the check is selected it is cleared, status
                    // becomes 1 and the existing DB row is updated. When it is unselected it is
                    // selected, status becomes -1 and a row is inserted. The in-memory DTO is
                    // changed too, so a later showMoreDialog on the same object shows the new
                    // state.
                    int status = -1;
                    if (moreView.ivAlarmOffCheck.isSelected()) {
                        moreView.ivAlarmOffCheck.setSelected(false);
                        status = 1;
                        messageDTO.alarmStaus = status;
                        DBHandler.getInstance().updateBoardMessageAlarmDenyStatus(num, status);
                    }
                    else {
                        moreView.ivAlarmOffCheck.setSelected(true);
                        status = -1;
                        DBHandler.getInstance().insertBoardMessageAlarmDenyStatus(num, status);
                        messageDTO.alarmStaus = status;
                    }
                    // Redraws just this row so the list reflects the new alarm state.
                    if (redrawManager != null) {
                        redrawManager.redrawSingleRow(messageBaseDTO);
                    }

                    if (listener != null) {
                        listener.OnAlarmOffClicked(status);
                    }
                }
            });
        }

        switch (moreType) {
        case COMMENT:
        case POST:
            moreView.butHidePost.setVisibility(View.VISIBLE);
            moreView.butReport.setVisibility(View.VISIBLE);
            moreView.butDeletePost.setVisibility(View.GONE);
            defaultButtonSet(userID, messageBaseDTO, redrawManager, listener);
            break;
        case MY_POST:
            moreView.butHidePost.setVisibility(View.GONE);
            moreView.butReport.setVisibility(View.GONE);
            moreView.butDeletePost.setVisibility(View.VISIBLE);
            mySelfButtonSet(messageBaseDTO, listener);
            break;
        // Own comments skip step 1 and open the delete confirmation directly.
        case MY_COMMENT:
            deleteMessage(messageBaseDTO, listener);
            break;
        // Masters get the score-message handler and also the normal report and hide handlers.
        case MASTER_FANDOM:
            masterButtonSet(messageBaseDTO, listener);
            defaultButtonSet(userID, messageBaseDTO, redrawManager, listener);
            break;
        default:
            break;
        }
    }

    /**
     * Casts to MessageDTO, so this path expects a board message. The request completion shows a
     * toast through the application context and closes the dialog; the result text is not
     * inspected.
     */
    private void masterButtonSet(final MessageBaseDTO messageBaseDTO, final MoreDialogListener listener) {
        if (messageBaseDTO == null) {
            return;
        }

        final MessageDTO messageDTO = (MessageDTO) messageBaseDTO;
        moreView.rlChoiceScoreMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = InitUrlHelper.insertDailyScoreMessage(messageDTO);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        DialogUtil.getInstance().showToast(activity.getApplication(), R.string.chooseConfirm);
                        moreDlg.dismiss();
                    }
                });
            }
        });
    }

    private void mySelfButtonSet(final MessageBaseDTO messageDTO, final MoreDialogListener listener) {
        moreView.butDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(messageDTO, listener);
            }
        });
    }

    private void defaultButtonSet(final String userID, final MessageBaseDTO messageDTO,
            final RedrawManager redrawManager, final MoreDialogListener listener) {

        // Closes the more dialog first, then opens a list of report reasons. The clicked item's id
        // is used as a string resource id, both as the yes/no title and inside the
        // reportConfirm_html text.
        moreView.butReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDlg.dismiss();

                final AdapDlgReport adapDlgReport = new AdapDlgReport(activity);
                Fm_Dlg_Listview fm_Dlg_SpMore = DialogUtil.getInstance().makeListView(adapDlgReport);
                fm_Dlg_SpMore.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {
                    @Override
                    public void onDlgLvItemClick(AdapterView<?> parent, View v, final int rawPosition, long id,
                            DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        final int strID = (int) id;
                        String text = activity.getString(R.string.reportConfirm_html, activity.getString(strID));

                        DialogUtil.getInstance().showYesNoDialog(activity, strID, text, true, new Fm_Dlg_Default.DlgYesNoListener() {
                            @Override
                            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                // Messages with messageType 1 are reported as picture comments,
                                // but only when the host is an ArtistListBaseActivity; under any
                                // other activity nothing is sent. All other messages go through
                                // InsertMessageReaction with no listener, so the user sees only
                                // its toasts.
                                if (messageDTO.messageType == 1) {
                                    if (activity instanceof ArtistListBaseActivity) {
                                        ((ArtistListBaseActivity) activity).requestPictureCommentReaction(
                                                convert(messageDTO), null);
                                    }
                                }
                                else {
                                    Reaction reaction = adapDlgReport.getItem(rawPosition);
                                    MessageReactionDTO.MessageReactionType type = convertToMessageReactionType(reaction);
                                    new InsertMessageReaction(activity, handler, messageDTO, type, null);
                                }
                            }

                            // Builds a picture-comment report that targets the message and its
                            // parent and names the author as the bad user.
                            private ReportDTO convert(MessageBaseDTO messageDTO) {
                                ReportDTO dto = new ReportDTO();
                                dto.num = messageDTO.num;
                                dto.parentNum = messageDTO.parentNum;
                                dto.badUserIndex = messageDTO.userIndex;
                                dto.reaction = Reaction.B_PictureCommentReport;
                                return dto;
                            }

                            // Finds the reaction type whose value equals the chosen Reaction's
                            // value. For example, if no type has that value, the report is sent as
                            // plain B_Report.
                            private MessageReactionDTO.MessageReactionType convertToMessageReactionType(Reaction reaction) {
                                int value = reaction.value;
                                MessageReactionDTO.MessageReactionType[] values = MessageReactionDTO.MessageReactionType
                                        .values();
                                for (MessageReactionDTO.MessageReactionType t : values) {
                                    if (t.value == value) {
                                        return t;
                                    }
                                }
                                return MessageReactionDTO.MessageReactionType.B_Report;
                            }

                            @Override
                            public void OnClick_No(Fm_Dlg_Default dlg) {

                            }
                        });
                    }
                });
                // Shown through the activity's support FragmentManager with the tag "listView".
                fm_Dlg_SpMore.show(activity.getSupportFragmentManager(), "listView");

            }
        });

        // Hiding takes two taps. The first switches to step 2 and shows the hidePostGuide text,
        // formatted with the author name and rendered as HTML. It also rebinds butConfirm,
        // replacing any delete handler left from an earlier call.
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
                        // Blocks the author, then asks the list to refresh everything, since every
                        // row by that author changes. Only then does it notify the caller and
                        // close the dialog.
                        CommonUtil.userBlock(activity, messageDTO.userIndex, messageDTO.name);

                        if (redrawManager != null) {
                            redrawManager.notifyAllDataSetChanged(messageDTO);
                        }

                        if (listener != null) {
                            listener.OnHideConfirmed();
                        }

                        moreDlg.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Relies on moreView having been built by initCommonViews, so it must run after showMoreDialog
     * has been called at least once. It switches to step 2 and points butConfirm at the delete
     * request.
     */
    public void deleteMessage(final MessageBaseDTO messageDTO, final MoreDialogListener listener) {
        if (messageDTO == null)
            return;

        moreView.llStep1.setVisibility(View.GONE);
        moreView.llStep2.setVisibility(View.VISIBLE);

        moreView.tvGuide.setText(R.string.deleteConfirm);

        moreView.butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String url = InitUrlHelper.deleteMessage(artistID, messageDTO);

                RequestData.get().request(url, new RequestDataListener() {

                    @Override
                    public void OnThreadStart() {
                        // The request callbacks post their UI changes through the handler, so the
                        // view and progress-dialog updates run on the handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Disables the confirm button while the request runs, so repeated
                                // taps do not send more deletes.
                                v.setEnabled(false);
                                DialogUtil.getInstance().showProgressDialog(activity, R.string.committing);
                            }
                        });
                    }

                    @Override
                    public void OnThreadEnd() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.getInstance().dismissProgressDialog();
                                v.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void OnFail() {
                    }

                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        // Only a successful result notifies the caller and closes the dialog. On
                        // failure the dialog stays open at step 2, and the button is re-enabled by
                        // OnThreadEnd.
                        if (RequestDataHelper.isSuccess(result)) {
                            if (listener != null) {
                                listener.OnDelete();
                            }
                            moreDlg.dismiss();
                        }
                    }
                });
            }
        });
    }

    private void AlarmOffCheckForDialog(Context context, long num) {

    }

    /**
     * Caches the views found once in the inflated layout, so repeated shows skip findViewById.
     */
    class ViewHolderForMore {
        TextView tvUserID;
        TextView tvGuide;

        View rlAlarmOff;
        View rlChoiceScoreMessage;
        ImageView ivAlarmOffCheck;

        View llStep1;
        View butReport;
        View butHidePost;
        View butDeletePost;

        View llStep2;
        View butConfirm;
        View butCancel;

    }

    /**
     * Implemented by the list owner. redrawSingleRow is called after an alarm toggle, and
     * notifyAllDataSetChanged after a hide is confirmed.
     */
    public interface RedrawManager {
        void redrawSingleRow(MessageBaseDTO messageDTO);

        void notifyAllDataSetChanged(MessageBaseDTO messageDTO);

        void onDeletedMyMessage(MessageBaseDTO messageDTO);
    }

    /**
     * OnAlarmOffClicked receives -1 when alarms were just turned off and 1 when they were turned
     * back on.
     */
    public interface MoreDialogListener {
        void OnDelete();

        void OnHideConfirmed();

        void OnAlarmOffClicked(int status);
    }

}
