/*
 * Opens the notice writer for a new fandom notice with no artist ID and no notice. The base class
 * uses the fandom type and title supplied here.
 */
package io.bluemoon.activity.write;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.NoticeDTO;

/** Writes a new fandom notice. */
public class AddFandomNoticeActivity extends WriteNoticeBaseActivity {

	public static void startActivityForResult(FandomBaseActivity activity) {
		start(activity, AddFandomNoticeActivity.class, null, null);
	}

	@Override
	protected int getNoticeType() {
		return NoticeDTO.TYPE_FANDOM;
	}

	@Override
	protected int getTitleRes() {
		return R.string.notice;
	}
}
