/*
 * Concrete schedule-list screen: each navigation callback from the base activity is passed
 * unchanged to FandomGnbActivityHelper together with this activity. The helper therefore decides
 * what a menu item, a board comment, a schedule alert or a user switch does.
 */
package io.bluemoon.activity.schedule;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

public class ScheduleListActivity extends ScheduleListBaseActivity
{


	@Override
	public void onGnbItemClicked(GnbItem gnbItem) {
		FandomGnbActivityHelper.onGnbItemClicked(this, gnbItem);
		
	}
	
	/**
	 * The message, alarm and fandom objects are forwarded as given; this method reads none of
	 * them.
	 */
	@Override
	public void onBoardCommentClicked(
		MessageDTO msgDTO_ProvideForBoardComment, 
		PushedAlarmDTO pushedAlarmDTO_ProvideForBoardComment, 
		FandomInfoBaseDTO fandomInfoDTO_Provide) {
		
		FandomGnbActivityHelper.onBoardCommentClicked(
				this, 
				msgDTO_ProvideForBoardComment,
				pushedAlarmDTO_ProvideForBoardComment, 
				fandomInfoDTO_Provide);
	}
	
	@Override
	public void onScheduleRegistedClicked(
			PushedAlarmDTO pushedAlarmDTO_ProvideForAlarm,
            FandomInfoBaseDTO fandomInfoDTO_Provide) {
		FandomGnbActivityHelper.onScheduleRegistedClicked(
				this,
				pushedAlarmDTO_ProvideForAlarm,
				fandomInfoDTO_Provide);		
	}
	
	@Override
	public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
		FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
	}

	
	
}
