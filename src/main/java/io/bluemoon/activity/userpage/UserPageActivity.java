/*
 * User timeline activity whose page behavior comes from UserPageBaseActivity; each of its four
 * navigation and alarm callbacks passes itself and its arguments to the matching static
 * FandomGnbActivityHelper method.
 */
package io.bluemoon.activity.userpage;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

/**
 * 유저 타임라인 Activity
 * 
 * onBoardCommentClicked,
 * onScheduleRegistedClicked,
 * onGnbUserChangeClickListener,
 * onGnbItemClicked 기본 핸들러
 * -> FandomGnbActivityHelper 에서 호출함
 */
public class UserPageActivity extends UserPageBaseActivity {

	/**
	 * Passing this lets the shared helper act on this activity for the tapped item.
	 */
	@Override
	public void onGnbItemClicked(GnbItem item) {
		FandomGnbActivityHelper.onGnbItemClicked(this, item);
	}

	@Override
	public void onBoardCommentClicked(MessageDTO parentMsg,
			PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
		FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fandomInfoBaseDTO);
	}

	@Override
	public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO,
			FandomInfoBaseDTO fandomInfoBaseDTO) {
		FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fandomInfoBaseDTO);
	}

	@Override
	public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
		FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
	}
}
