/*
 * Concrete settings activity that passes each global navigation bar callback to
 * FandomGnbActivityHelper, with itself as the activity, so that navigation from the settings
 * screen behaves like it does in other screens built on the same helper.
 */
package io.bluemoon.activity.setting;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

public class SettingActivity extends SettingBaseActivity {


    @Override
    public void onGnbItemClicked(GnbItem data) {
        // Passes this activity so the helper can start or replace screens from it.
        FandomGnbActivityHelper.onGnbItemClicked(this, data);
    }

    @Override
    public void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
        FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fandomInfoBaseDTO);
    }

    @Override
    public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
        FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fandomInfoBaseDTO);
    }

    @Override
    public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
        FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
    }
}
