/*
 * Opens the notice writer for a new agency notice with no artist ID and no notice. The base class
 * uses the agency type and title supplied here.
 */
package io.bluemoon.activity.write;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.NoticeDTO;

/** Writes a new agency notice. */
public class AddAgencyNoticeActivity extends WriteNoticeBaseActivity {

	public static void startActivityForResult(FandomBaseActivity activity) {
		start(activity, AddAgencyNoticeActivity.class, null, null);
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
