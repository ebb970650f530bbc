/*
 * Shows the action menu for a comment and sends reports to the server. For another user's comment,
 * showComment builds a hide-user row and a report row and shows them under the author's name. For
 * one's own comment, showMyComment goes straight to a delete confirmation. Choosing report
 * dismisses the menu and opens a reason picker. A confirmed reason goes through InsertReport, with
 * a report target chosen from the comment's board type, and only after the user passes the login
 * check.
 */
package io.bluemoon.dialog;

import android.view.View;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.helper.InsertReport;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class CommentMoreDialog extends MessageCommonDialog {
	public static void showComment(
			final FandomBaseActivity activity, 
			CommentDTO commentDTO, 
			RedrawManager redrawManager, 
			PostMoreDialogListener listener) {

		// The list order is the order shown: the hide-user row first, then report.
		final ArrayList<View> arrViews = new ArrayList<View>();
		arrViews.add(getBlockUserButton(activity, commentDTO, redrawManager, listener));
		arrViews.add(getReportCommentButton(activity, commentDTO));

		show(activity, getUserName(commentDTO), arrViews);
	}

	public static void showMyComment(final FandomBaseActivity activity,
			MessageBaseDTO messageBaseDTO, MoreDialogBase.DeleteListener listener) {
		showDeleteConfirmDialog(activity, messageBaseDTO, listener);
	}

	private static View getReportCommentButton(final FandomBaseActivity activity, final CommentDTO commentDTO) {
		return BaseMoreButtons.getReportButton(activity, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommentMoreDialog.showReportCommentDialog(activity, commentDTO);
				// The reason dialog opens before the menu closes. dismiss is called on the class,
				// not on an instance.
				CommentMoreDialog.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void showReportCommentDialog(
			final FandomBaseActivity activity,
			final CommentDTO commentDTO) {
		DialogUtil.getInstance().showReportDialog(activity,
				new DialogUtil.ReportDialogListener<ReportDTO.ReportType>() {
					@Override
					public void onYesClicked(ReportDTO.ReportType item) {
						// When logonCheck returns false, nothing is sent.
						if(MainUserCtrl.getInstance().logonCheck(activity)){
							// Picture, Support and Talk comments each map to their own report
							// target, and any other message type falls back to the generic COMMENT
							// target. Every branch sends the artist ID, the chosen reason value,
							// the comment's parentID and the author's userID.
							if(commentDTO.messageType == CommentDTO.MessageType.Picture.value){ //그림게시판
								InsertReport.insertReport(activity, null, activity.getArtistID(), ReportDTO.ReportTarget.IMAGE_COMMENT.value, item.value, commentDTO.parentID, commentDTO.userID);
							}else if(commentDTO.messageType == CommentDTO.MessageType.Support.value){ //응원게시판
								InsertReport.insertReport(activity, null, activity.getArtistID(), ReportDTO.ReportTarget.SUPPORT_COMMENT.value, item.value, commentDTO.parentID, commentDTO.userID);
							}else if(commentDTO.messageType == CommentDTO.MessageType.Talk.value){  //토크게시판
								InsertReport.insertReport(activity, null, activity.getArtistID(), ReportDTO.ReportTarget.TALK_COMMENT.value, item.value, commentDTO.parentID, commentDTO.userID);
							}else{
								InsertReport.insertReport(activity, null, activity.getArtistID(), ReportDTO.ReportTarget.COMMENT.value, item.value, commentDTO.parentID, commentDTO.userID);
							}
						}
					}
					
					@Override
					public void onNoClicked() {
						
					}
				});
	}
}
