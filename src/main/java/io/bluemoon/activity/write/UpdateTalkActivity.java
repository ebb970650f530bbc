package io.bluemoon.activity.write;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.TalkDTO;

/** Edits one's own talk: AddTalkActivity filled with the talk, sent as an update. */
public class UpdateTalkActivity extends AddTalkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the title AddTalkActivity set in super.onCreate.
		setTitle(R.string.edit);
	}

	@Override
	protected String getCommitUrl(TalkDTO dto) {
		return InitUrlHelper.updateTalk(dto);
	}

	/** the result (request code 18) goes to TalkActivity, which hands it to Fm_TalkBoard */
	public static void startActivityForResult(FandomBaseActivity activity, TalkDTO talkDTO) {
		Intent intent = new Intent(activity, UpdateTalkActivity.class);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		// This extra makes AddTalkActivity fill the fields and keep the talkID, so the talk is
		// updated rather than added.
		intent.putExtra(TalkDTO.NAME, talkDTO);
		activity.startActivityForResult(intent, 18);
	}
}
