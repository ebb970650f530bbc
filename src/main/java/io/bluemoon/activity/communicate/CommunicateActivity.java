/*
 * Concrete message-board screen that inherits its behaviour from CommunicateBaseActivity and hands
 * each navigation-bar, board-comment, schedule-alarm and user-switch callback to
 * FandomGnbActivityHelper, passing itself as the activity.
 */
package io.bluemoon.activity.communicate;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

public class CommunicateActivity extends CommunicateBaseActivity {

	@Override
	public void onGnbItemClicked(GnbItem gnbItem) {
		FandomGnbActivityHelper.onGnbItemClicked(this, gnbItem);
	}

	@Override
	public void onBoardCommentClicked(MessageDTO comment,
			PushedAlarmDTO pushedAlarm, FandomInfoBaseDTO fandomInfo) {
		FandomGnbActivityHelper.onBoardCommentClicked(this, comment, pushedAlarm, fandomInfo);
	}

	@Override
	public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarm,
			FandomInfoBaseDTO fandomInfo) {
		FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarm, fandomInfo);
	}

	@Override
	public void onGnbUserChangeClickListener(AddictedDTO addictedDTO) {
		FandomGnbActivityHelper.onGnbUserChangeClickListener(this, addictedDTO);		
	}
}
