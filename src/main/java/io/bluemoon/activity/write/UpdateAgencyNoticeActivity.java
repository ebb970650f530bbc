/*
 * Opens the notice writer filled with an existing agency notice. start copies the artist ID and
 * the notice's fields into extras, and the agency type and title come from here.
 */
package io.bluemoon.activity.write;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.NoticeDTO;

/** Changes a agency notice. */
public class UpdateAgencyNoticeActivity extends WriteNoticeBaseActivity {

	public static void startActivityForResult(FandomBaseActivity activity, String artistID, NoticeDTO dto) {
		start(activity, UpdateAgencyNoticeActivity.class, artistID, dto);
	}

	@Override
	protected int getNoticeType() {
		return NoticeDTO.TYPE_AGENCY;
	}

	@Override
	protected int getTitleRes() {
		return R.string.agencyNotice;
	}
}
