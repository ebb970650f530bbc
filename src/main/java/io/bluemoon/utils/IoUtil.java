/*
 * Runs storage checks. sdcardCheck first requires DBHandler's database check to pass, then
 * requires external storage to be present. On either failure it shows a dialog whose button calls
 * System.exit and ends the process. mkSDCardDir creates the thumbnail and saved-image folders when
 * they are absent.
 */
package io.bluemoon.utils;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.values.Values;

import java.io.File;

public class IoUtil {
	public static boolean sdcardCheck(FragmentActivity activity) {
		boolean isResult = false;
		// The result is true only when both checks pass. In every failure case it stays false
		// while the dialog is shown.
		if(DBHandler.getInstance().checkDB()) {
			if(externalStorageCheck(activity)){
				isResult = true;
			}else {
				DialogUtil.getInstance().showSingleDialog(
						activity, 0,
						R.string.sdcardRemoved, false,
						new Fm_Dlg_Default.DlgSingleListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						System.exit(0);
					}
				});
			}
		}else {
			DialogUtil.getInstance().showSingleDialog(
					activity,
					R.string.dbMakeFail,
					R.string.dbMakeFailInfo,
					false, new Fm_Dlg_Default.DlgSingleListener() {
				@Override
				public void OnClick_Yes(Fm_Dlg_Default dlg) {
					System.exit(0);
				}
			});
		}
		
		return isResult;
	}
	
	/**
	 * Only removed or unmounted storage fails. Read-only storage still passes but shows a warning
	 * toast, and any other state counts as usable.
	 */
	private static boolean externalStorageCheck(FragmentActivity activity) {
		boolean isResult = true;
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_REMOVED)
			|| state.equals(Environment.MEDIA_UNMOUNTED)) {
			isResult = false;
		}else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			DialogUtil.getInstance().showToast(activity, R.string.sdcardNotWriteable);
		}
		return isResult;
	}
	
	public static void mkSDCardDir() {
		File fPath = new File(Values.THUM_IMG_PATH);
		if(!fPath.exists()) {
			// mkdirs also creates missing parent folders. Its result is not checked here.
			fPath.mkdirs();
		}
		
		File fPath1 = new File(Values.SAVE_IMAGE_PATH);
		if(!fPath1.exists()) {
			fPath1.mkdirs();
		}
	}
}
