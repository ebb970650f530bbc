/*
 * Builds the "more" menu for a talk entry: another user's talk gets block and report buttons, and
 * the user's own talk gets delete and edit. Each handler defined here does its work and then
 * closes the shared menu with dismiss. The menu title is the poster's name, or the anonymous-user
 * string when the talk is anonymous.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class TalkMoreDialog extends MoreCommonDialog {

    public static void showTalk(final FandomBaseActivity activity, final TalkDTO talkDTO, final MoreDialogBase.BlockUserListener listener) {
        ArrayList<View> arrViews = new ArrayList<>();

        arrViews.add(getBlockUserButton(activity, talkDTO, listener));
        arrViews.add(getReportButton(activity, talkDTO));

        show(activity, getName(activity, talkDTO), arrViews);
    }

    /**
     * The listener must handle both delete and edit, which MyTalkMoreDialogListener joins into one
     * type.
     */
    public static void showMyTalk(final FandomBaseActivity activity, final TalkDTO talkDTO, final MyTalkMoreDialogListener listener) {
        ArrayList<View> arrViews = new ArrayList<>();

        arrViews.add(getDeleteButton(activity, talkDTO, listener));
        arrViews.add(getEditButton(activity, talkDTO, listener));

        show(activity, getName(activity, talkDTO), arrViews);
    }

    private static View getDeleteButton(final FandomBaseActivity activity, final TalkDTO dto, final MoreDialogBase.DeleteListener listener) {
        return BaseMoreButtons.getDeleteButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog(activity, dto, listener);

                dismiss();
            }
        });
    }

    private static View getEditButton(final Context context, final TalkDTO talkDTO, final MoreDialogBase.EditButtonListener listener) {
        return BaseMoreButtons.getEditButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits are allowed only below 30 replies. At 29 replies onEditButtonClicked runs,
                // and at 30 the cantEditHasManyReply toast appears with 30 filled in.
                if (talkDTO.replyCount < 30) {
                    listener.onEditButtonClicked();
                } else {
                    DialogUtil.getInstance().showToast(context, context.getString(R.string.cantEditHasManyReply, 30));
                }

                dismiss();
            }
        });
    }

    private static View getReportButton(final FandomBaseActivity activity, final TalkDTO talkDTO) {
        return BaseMoreButtons.getReportButton(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog(activity, talkDTO);

                dismiss();
            }
        });
    }

    private static View getBlockUserButton(final FandomBaseActivity activity, final TalkDTO talkDTO,
                            final MoreDialogBase.BlockUserListener listener) {
        return BaseMoreButtons.getBlockUserButton(activity, talkDTO.userName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the talk's author by id and name, then notifies the listener if one was
                // given, and only then closes the menu.
                CommonUtil.userBlock(activity, (int) talkDTO.userID, talkDTO.userName);

                if (listener != null) listener.onBlockuserButtonClicked();

                dismiss();
            }
        });
    }

    private static String getName(Context context, TalkDTO talkDTO) {
        String userName;
        // Anonymous talks get the generic anonymousUser string as the title instead of userName.
        if (talkDTO.anonymous) {
            userName = context.getString(R.string.anonymousUser);
        } else {
            userName = talkDTO.userName;
        }
        return userName;
    }


    public interface MyTalkMoreDialogListener extends MoreDialogBase.DeleteListener, MoreDialogBase.EditButtonListener{

    }
}
