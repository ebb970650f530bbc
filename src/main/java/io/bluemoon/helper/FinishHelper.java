/*
 * Implements exit-on-second-back-press. The first press shows a toast and opens a 1.5-second
 * window, tracked by a static flag that CntTimer clears in onFinish. A press inside that window
 * returns true and stops the ImageLoader, with any exception from that call ignored.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.os.CountDownTimer;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.utils.DialogUtil;

public class FinishHelper {

	private static boolean bBack = false;

	/**
	 * <pre>
	 * 설명 : 한번 back 버튼이 눌린 뒤 1.5초쿨 타임, 1.5초내에 한번더 눌리면 종료 
	 * 
	 * </pre>
	 * 
	 * @param activitiy
	 * @return
	 */
	public static boolean onBackPressed(Activity activitiy) {

		boolean result = false;

		if (bBack == false) {
			DialogUtil.getInstance().showToast(activitiy, R.string.finishConfirm);
			// The CntTimer constructor sets bBack to true, so the window is already open before
			// start() is called.
			CntTimer timer = new CntTimer(activitiy, 1500, 1500);
			timer.start();
		} else {
			result = true;
			// Lazyloading thread 종료
			try {
				ImageLoader.getInstance().stop();
			} catch (Exception e) {
			}
		}

		return result;
	}

	static class CntTimer extends CountDownTimer {
		public CntTimer(Activity activitiy, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			bBack = true;
		}

		@Override
		public void onFinish() {
			bBack = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
