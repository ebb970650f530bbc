/*
 * Concrete each-star activity that inflates the eachstar menu into the action bar. Each of its
 * four navigation and notification callbacks hands off to the matching static method on
 * FandomGnbActivityHelper, passing this activity as the first argument along with the callback's
 * DTOs unchanged.
 */
package io.bluemoon.activity.eachStar;

import android.view.Menu;

import com.daltator.fxFandom.R;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

public class EachStarActivity extends EachStarBaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.eachstar, menu);
        // Returning the superclass result lets the base activity add its own items and decide
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onGnbItemClicked(GnbItem gnbItem) {
        // Routing goes through the shared helper, so GNB clicks here behave the same as in other
        // screens that use it.
        FandomGnbActivityHelper.onGnbItemClicked(this,gnbItem);
    }

    @Override
    public void onBoardCommentClicked(MessageDTO actualMessageDTO, PushedAlarmDTO noticeInfo, FandomInfoBaseDTO urlLinkInfo) {
        FandomGnbActivityHelper.onBoardCommentClicked(this, actualMessageDTO, noticeInfo, urlLinkInfo);
    }

    @Override
    public void onScheduleRegistedClicked(PushedAlarmDTO qrDTO, FandomInfoBaseDTO urldto) {
        FandomGnbActivityHelper.onScheduleRegistedClicked(this, qrDTO, urldto);
    }

    @Override
    public void onGnbUserChangeClickListener(AddictedDTO addictedDTO) {
        FandomGnbActivityHelper.onGnbUserChangeClickListener(this, addictedDTO);
    }
}
