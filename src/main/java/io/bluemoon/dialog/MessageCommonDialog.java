/*
 * Adds a block-user button to the shared more-dialog helpers. Tapping it opens a confirmation. Yes
 * blocks the post's author, then asks the optional redraw manager to refresh lists for that post
 * and notifies the optional listener.
 */
package io.bluemoon.dialog;

import android.view.View;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.StringUtil;

abstract public class MessageCommonDialog extends MoreCommonDialog {

    /**
     * 자신 글 . 타인 글 작성자 유저 차단하기
     * @param activity
     * @param messageBaseDTO
     * @return
     */
    protected static View getBlockUserButton(final FandomBaseActivity activity, final MessageBaseDTO messageBaseDTO, final RedrawManager redrawManager, final MoreDialogBase.BlockUserListener listener) {
        // The label uses getUserName, so a missing author name yields an empty string rather than
        // null.
        return BaseMoreButtons.getBlockUserButton(activity, getUserName(messageBaseDTO), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockUserConfirmDialog(activity, new Fm_Dlg_Default.DlgYesNoListener() {
                    @Override
                    public void OnClick_No(Fm_Dlg_Default dlg) {
                    }

                    @Override
                    public void OnClick_Yes(Fm_Dlg_Default dlg) {
                        // Blocking runs first; both callbacks after it are skipped when null.
                        CommonUtil.userBlock(activity, (int) messageBaseDTO.userID, messageBaseDTO.userName);
                        if(redrawManager != null) {
                            redrawManager.notifyAllDataSetChanged(messageBaseDTO);
                        }
                        if(listener != null) {
                            listener.onBlockuserButtonClicked();
                        }
                    }
                });
                // Runs right after the confirmation is shown, without waiting for the user's
                // choice.
                dismiss();
            }
        });
    }

    /**
     * Returns messageBaseDTO.userName, or "" when StringUtil.isEmpty reports it empty.
     */
    protected static String getUserName(MessageBaseDTO messageBaseDTO) {
        String userName = "";
        if(StringUtil.isEmpty(messageBaseDTO.userName) == false) {
            userName = messageBaseDTO.userName;
        }
        return userName;
    }
}
