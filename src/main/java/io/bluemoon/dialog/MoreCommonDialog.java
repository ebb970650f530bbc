/*
 * Static helpers shared by more-menu dialogs: a report dialog for posts and talks, an alarm toggle
 * row, a block confirmation and a delete confirmation. The report and delete helpers take a plain
 * Object and pick the request by its runtime DTO type. The delete helper shows a progress dialog
 * while its request runs and reports success through a DeleteListener.
 */
package io.bluemoon.dialog;

import android.view.View;
import android.widget.ImageView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.InsertReport;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

public abstract class MoreCommonDialog extends MoreDialogBase{
    /**
     * 신고 다이얼로그를 띄웁니다. Comment는 지원하지 않습니다.
     * @param activity
     * @param dto
     */
    protected static void showReportDialog(final FandomBaseActivity activity, final Object dto) {
        // Comments are rejected with a RuntimeException before any dialog opens.
        if(dto instanceof CommentDTO) {
            throw new RuntimeException("Comment\ub294 CommentMoreDialog\ub97c \uc0ac\uc6a9\ud574\uc8fc\uc138\uc694.");
        }

        DialogUtil.getInstance().showReportDialog(activity, new DialogUtil.ReportDialogListener<ReportDTO.ReportType>() {
            @Override
            public void onYesClicked(ReportDTO.ReportType item) {
                // Nothing is sent unless the logon check passes.
                if (MainUserCtrl.getInstance().logonCheck(activity)) {
                    // Only MessageDTO and TalkDTO produce a report; any other type is ignored
                    // without error.
                    if (dto instanceof MessageDTO) {
                        MessageDTO messageDTO = ((MessageDTO) dto);
                        // Reports a post by its message ID and author ID under the chosen reason
                        // code.
                        InsertReport.insertReport(activity, null, messageDTO.artistID, ReportDTO.ReportTarget.POST.value, item.value, messageDTO.messageID, messageDTO.userID);

                    } else if(dto instanceof TalkDTO) {
                        TalkDTO talkDTO = (TalkDTO)dto;
                        InsertReport.insertReport(activity, null, talkDTO.artistID, ReportDTO.ReportTarget.TALK.value, item.value, talkDTO.talkID, talkDTO.userID);
                    }
                }
            }
            @Override
            public void onNoClicked() {
            }
        });
    }



    /**
     * 게시판 자동 알림 받기 설정 체크박스가 있는 뷰를 리턴합니다.
     * 이 함수에서 DB 처리는 따로 하지 않으며, listener에서 새로운 알림 설정값을 받습니다.
     * 체크박스는 isAlarmCheckDefault로 시작하며, 터치할 때마다 선택 상태가 바뀝니다.
     * @param isAlarmCheckDefault
     * @param listener
     * @return
     */
    protected static View getCommonAlarmStatusChangeButton(final boolean isAlarmCheckDefault, final MoreDialogBase.CommonAlarmStatusChangeListener listener) {
        // inflater comes from the base class; the row is inflated without a parent and returned
        // for the caller to attach.
        final View rlAlarmOff = inflater.inflate(R.layout.listitem_more_for_post_alarm_off, null, false);
        final ImageView ivAlarmOffCheck = (ImageView) rlAlarmOff.findViewById(R.id.ivAlarmOffCheck);
        ivAlarmOffCheck.setSelected(isAlarmCheckDefault);
        rlAlarmOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status;
                // Each tap flips the check and reports the new state. Starting selected, a tap
                // clears it and sends 1; a second tap selects it and sends -1.
                if(ivAlarmOffCheck.isSelected()) {
                    ivAlarmOffCheck.setSelected(false);
                    status = 1;
                } else {
                    ivAlarmOffCheck.setSelected(true);
                    status = -1;
                }

                // The status is still toggled when no listener is given; only the callback is
                // skipped.
                if(listener != null) {
                    listener.onCommonAlarmStatusChanged(status);
                }
            }
        });
        return rlAlarmOff;
    }

    protected static void showBlockUserConfirmDialog(FandomBaseActivity activity, Fm_Dlg_Default.DlgYesNoListener listener) {
        // Every block confirmation shows the same hidePostGuide text; the caller's listener
        // receives the yes/no choice.
        String text = activity.getString(R.string.hidePostGuide);

        DialogUtil.getInstance().showYesNoDialog(activity, 0, text, true, listener);

    }


    /**
     * 프로그레스바를 내포하고 있습니다. 삭제 요청 중 프로그레스바를 표시합니다.
     * @param activity
     * @param dto
     * @param listener
     */
    protected static void showDeleteConfirmDialog(final FandomBaseActivity activity, final Object dto, final MoreDialogBase.DeleteListener listener ) {
        // The DTO type is checked only when yes is tapped, so an unsupported type throws at that
        // point, before the progress dialog or any request.
        DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.deleteConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
            @Override
            public void OnClick_No(Fm_Dlg_Default dlg) {
            }

            @Override
            public void OnClick_Yes(final Fm_Dlg_Default dlg) {
                String url = null;
                // Each supported type maps to its own delete URL; ScrapItemDTO is removed from its
                // parent collection by the two IDs.
                if(dto instanceof CommentDTO) {
                    CommentDTO commentDTO = (CommentDTO)dto;
                    url = InitUrlHelper.deleteComment(commentDTO);
                } else if(dto instanceof MessageDTO) {
                    MessageDTO messageDTO = (MessageDTO)dto;
                    url = InitUrlHelper.deleteMessage(messageDTO.artistID, messageDTO);
                } else if(dto instanceof TalkDTO) {
                    TalkDTO talkDTO = (TalkDTO)dto;
                    url = InitUrlHelper.deleteTalk(talkDTO);
                } else if(dto instanceof ScrapCollectionDTO) {
                    ScrapCollectionDTO scrapCollectionDTO = (ScrapCollectionDTO)dto;
                    url = InitUrlHelper.deleteCollection(scrapCollectionDTO);
                } else if(dto instanceof ScrapItemDTO){
                    ScrapItemDTO itemDTO = (ScrapItemDTO)dto;
                    url = InitUrlHelper.deleteItemFromCollection(itemDTO.parentCollectionID, itemDTO.itemID);
                } else {
                    throw new RuntimeException("showDeleteConfirmDialog API\uac00 \uc785\ub825\ub418\uc9c0 \uc54a\uc740 DTO \uc785\ub2c8\ub2e4.");
                }
                // The progress dialog is shown before the request and dismissed in OnThreadEnd,
                // not in the success branch.
                DialogUtil.getInstance().showProgressDialog(activity, R.string.committing);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        // Only a successful result notifies the listener and dismisses the yes/no
                        // dialog; dlg.dismiss is called nowhere else.
                        if(RequestDataHelper.isSuccess(result)) {
                            if(listener != null) {
                                listener.onDelete();
                            }
                            dlg.dismiss();
                        }
                    }

                    @Override
                    public void OnThreadEnd() {
                        DialogUtil.getInstance().dismissProgressDialog();
                    }
                });
            }
        });
    }

}
