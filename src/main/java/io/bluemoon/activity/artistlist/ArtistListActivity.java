/*
 * A concrete artist list screen whose four navigation-bar callbacks pass the activity and their
 * arguments straight to FandomGnbActivityHelper, so the shared helper decides what each GNB item,
 * board comment, schedule alarm or user change does.
 */
package io.bluemoon.activity.artistlist;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

/**
 * All list behavior comes from ArtistListBaseActivity; only the navigation-bar hooks are filled in
 * here.
 */
public class ArtistListActivity extends ArtistListBaseActivity {

    @Override public void onGnbItemClicked(GnbItem item) { FandomGnbActivityHelper.onGnbItemClicked(this, item); }
    @Override public void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) { FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fandomInfoBaseDTO); }
    @Override public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) { FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fandomInfoBaseDTO); }
    @Override public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) { FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO); }
}
