/*
 * Builds the "more" action menu for a timeline post and wires up each of its buttons. showPost
 * serves another user's post with block and report actions, while showMyPost serves the user's own
 * post with delete and edit actions. For a MessageDTO, both first add an alarm toggle and, when
 * the privilege check on the post's artist passes, a copy-to-board action. The collected views go
 * to the inherited show. Each handler defined here closes that menu through the shared static
 * dismiss.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMoreDialog extends MessageCommonDialog {
    /**
     * The same listener is passed where an alarm-status listener and a block-user listener are
     * expected, since PostMoreDialogListener implements both.
     */
    public static void showPost(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO,
                                RedrawManager redrawManager, PostMoreDialogListener listener) {
        ArrayList<View> arrViews = new ArrayList<>();

        if (messageBaseDTO instanceof MessageDTO){
            arrViews.add(getAlarmStatusChangeButton((MessageDTO)messageBaseDTO, redrawManager, listener));

            // havePrivilege is called with the post's artistID and the code 11; any positive
            // result adds the copy action, while zero or a negative result leaves it out.
            if(PrivilegeHelper.havePrivilege(messageBaseDTO.artistID, 11) > 0){
                arrViews.add(getCopyTimelineToBoard(activity, (MessageDTO)messageBaseDTO));
            }
        }

        // Block and report come after the message-only buttons, so a post that is not a MessageDTO
        // gets just these two.
        arrViews.add(getBlockUserButton(activity, messageBaseDTO, redrawManager, listener));
        arrViews.add(getReportButton(activity, messageBaseDTO));

        show(activity, getUserName(messageBaseDTO), arrViews);
    }

    public static void showMyPost(FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO,
                                  RedrawManager redrawManager,
                                  PostMoreDialogListener listener) {
        ArrayList<View> arrViews = new ArrayList<>();

        if (messageBaseDTO instanceof MessageDTO){
            arrViews.add(getAlarmStatusChangeButton((MessageDTO)messageBaseDTO, redrawManager, listener));

            if(PrivilegeHelper.havePrivilege(messageBaseDTO.artistID, 11) > 0){
                arrViews.add(getCopyTimelineToBoard(activity, (MessageDTO)messageBaseDTO));
            }
        }

        // Own posts get delete and edit in place of block and report, with the one listener
        // serving as both the delete and the edit listener.
        arrViews.add(getDeleteButton(activity, messageBaseDTO, listener));
        arrViews.add(getEditButton(activity, messageBaseDTO, listener));

        show(activity, getUserName(messageBaseDTO), arrViews);
    }

    /**
     * The toggle's starting state is whether alarmStaus is -1. On a change, the new status goes
     * into the DTO and the local database, the row is redrawn if a RedrawManager was given, the
     * listener is told if present, and the menu closes.
     */
    private static View getAlarmStatusChangeButton(final MessageDTO messageDTO, final RedrawManager redrawMagna,
                                                   final MoreDialogBase.AlarmStatusChangeListener listener){
        return getCommonAlarmStatusChangeButton((messageDTO.alarmStaus == -1), new MoreDialogBase.CommonAlarmStatusChangeListener() {
            @Override
            public void onCommonAlarmStatusChanged(int alarmStaus) {
                // Status 1 goes through updateBoardMessageAlarmDenyStatus and any other status
                // through insertBoardMessageAlarmDenyStatus. The DTO field is set in both
                // branches, so the redraw below sees the new value.
                if (alarmStaus == 1){
                    messageDTO.alarmStaus = alarmStaus;
                    DBHandler.getInstance().updateBoardMessageAlarmDenyStatus(messageDTO.messageID, alarmStaus);
                } else {
                    DBHandler.getInstance().insertBoardMessageAlarmDenyStatus(messageDTO.messageID, alarmStaus);
                    messageDTO.alarmStaus = alarmStaus;
                }
                if (redrawMagna != null)
                    redrawMagna.redrawSingleRow(messageDTO);

                if (listener != null)
                    listener.onAlarmStatusChanged(alarmStaus);

                PostMoreDialog.dismiss();
            }
        });
    }

    private static View getReportButton(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO) {
        return BaseMoreButtons.getReportButton(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreCommonDialog.showReportDialog(activity, messageBaseDTO);

                PostMoreDialog.dismiss();
            }
        });
    }

    /**
     * The menu is closed first, and then a list dialog offers the two board kinds. The clicked
     * item's id is compared with the string resource ids passed to setAdapter: eachBoard sends
     * target 201 and commonBoard sends 200, while an id matching neither does nothing.
     */
    private static View getCopyTimelineToBoard(final FandomBaseActivity activity, final MessageDTO messageDTO) {
        return BaseMoreButtons.getCopyTimelineToBoard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostMoreDialog.dismiss();

                new Fm_Dlg_Listview.Builder(activity, 0)
                        .setAdapter(new int[]{R.string.eachBoard, R.string.commonBoard})
                        .setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
                            @Override
                            public void onDlgLvItemClick(AdapterView<?> parent, View view,
                                                         int rawPosition, long id, DialogFragment dialogFragment) {
                                if (id == R.string.eachBoard) {
                                    requestCopyTimelineToBoard(activity, dialogFragment, messageDTO.messageID, 201);
                                } else if (id == R.string.commonBoard) {
                                    requestCopyTimelineToBoard(activity, dialogFragment, messageDTO.messageID, 200);
                                }
                            }

                        })
                        .build()
                        .show(activity.getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Sends the copy request for messageID and target. On completion it shows the "msg" field of
     * the raw JSON as a toast, or logs a parse failure instead, and dismisses the board picker in
     * both cases.
     */
    private static void requestCopyTimelineToBoard(final Context context, final DialogFragment dialogFragment,
                                                   long messageID, int target) {
        String url = InitUrlHelper.copyTimelineToBoard(messageID, target);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    String msg = new JSONObject(rawJson).getString("msg");
                    DialogUtil.getInstance().showToast(context, msg);

                } catch (JSONException e) {
                    L.p("e : " + e);
                }

                // Kept outside the try so the board picker closes even when the response is not
                // JSON or has no msg field.
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Opens the delete confirmation and closes this menu; the listener is handed on to that
     * confirmation rather than called here.
     */
    private static View getDeleteButton(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO,
                                        final MoreDialogBase.DeleteListener listener) {
        return BaseMoreButtons.getDeleteButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreCommonDialog.showDeleteConfirmDialog(activity, messageBaseDTO, listener);

                PostMoreDialog.dismiss();
            }
        });
    }

    /**
     * Editing is refused for a MessageDTO with 20 or more likes. At 19 likes onEditButtonClicked
     * runs (if a listener was given), and at 20 the cantEditHasManyLike toast appears with 20
     * filled in. Other MessageBaseDTO types always pass, and the menu closes either way.
     */
    private static View getEditButton(final Context context, final MessageBaseDTO messageBaseDTO,
                                      final MoreDialogBase.EditButtonListener listener) {
        return BaseMoreButtons.getEditButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canEdit = true;
                if (messageBaseDTO instanceof MessageDTO) {
                    if (((MessageDTO) messageBaseDTO).likeCount >= 20) {
                        canEdit = false;
                    }
                }

                if (canEdit) {
                    if (listener != null)
                        listener.onEditButtonClicked();
                } else {
                    DialogUtil.getInstance().showToast(context,
                            context.getString(R.string.cantEditHasManyLike, 20));
                }

                PostMoreDialog.dismiss();
            }
        });
    }
}
