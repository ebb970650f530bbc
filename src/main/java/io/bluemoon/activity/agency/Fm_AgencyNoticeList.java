/*
 * Fills in the hooks of Fm_NoticeList_Base for agency notices: no title resource, a privilege
 * value of 3, the agency notice API, its parser and the agency notice writing screen.
 */
package io.bluemoon.activity.agency;

import io.bluemoon.activity.notice.Fm_NoticeList_Base;
import io.bluemoon.activity.write.AddAgencyNoticeActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.db.dto.NoticeDTO;

import java.util.ArrayList;

public class Fm_AgencyNoticeList extends Fm_NoticeList_Base {

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getPrivilegeValue() {
        return 3;
    }

    @Override
    protected String getApi() {
        // Returns an empty URL while detached. Otherwise the paging comes from requestBundle's
        // start point and display count, together with the activity's artist id.
        return getActivity() == null ? "" : InitUrlHelper.getAgencyNoticeList(getRealActivity().getArtistID(), requestBundle.startPoint, requestBundle.displayCount);
    }

    @Override
    protected Object onParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
        return ParseHelper.getAgencyNoticeList(arrTemp, rawJson);
    }

    @Override
    protected void startWriteActivity() {
        AddAgencyNoticeActivity.startActivityForResult(getRealActivity());
    }
}
