/*
 * Builds single rows for a "more" menu dialog. Each row pairs a string resource label with a click
 * listener through MoreDialogBase.getItemView. The report and hide-post rows also carry a
 * description line, and the edit, delete and copy rows have a label only.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;

public class BaseMoreButtons{
	
	public static View getReportButton(Context context, View.OnClickListener listener){
		return MoreDialogBase.getItemView(R.string.report, context.getString(R.string.reportDesc), listener);
	}
	
	public static View getBlockUserButton(FandomBaseActivity activity, String userName, View.OnClickListener listener){
		// The user name fills the placeholder in the hide-post guide string, so the description
		// names whose posts would be hidden.
		String desc = activity.getString(R.string.hidePostGuide, userName);
		return MoreDialogBase.getItemView(R.string.hidePost, desc, listener);
	}
	
	public static View getEditButton(View.OnClickListener listener){
		return MoreDialogBase.getItemView(R.string.edit_do, listener);
	}
	
	public static View getDeleteButton(View.OnClickListener listener){
		return MoreDialogBase.getItemView(R.string.delete, listener);
	}
	
	public static View getCopyTimelineToBoard(View.OnClickListener listener){
		return MoreDialogBase.getItemView(R.string.copy_timeline_to_board, listener);
	}
}
