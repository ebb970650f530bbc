/*
 * Opens the notice writer filled with an existing fandom notice. start copies the artist ID and
 * the notice's fields into extras, and the fandom type and title come from here.
 */
package io.bluemoon.activity.write;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.NoticeDTO;

/** Changes a fandom notice. */
public class UpdateFandomNoticeActivity extends WriteNoticeBaseActivity {

	public static void startActivityForResult(FandomBaseActivity activity, String artistID, NoticeDTO dto) {
		start(activity, UpdateFandomNoticeActivity.class, artistID, dto);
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
