/*
 * Concrete fandom notice list. It supplies the title, the write-privilege code and the notice-list
 * request URL, parses responses with ParseHelper and opens the add-fandom-notice screen from the
 * write menu item.
 */
package io.bluemoon.activity.notice;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.AddFandomNoticeActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.db.dto.NoticeDTO;

import java.util.ArrayList;

public class Fm_NoticeList extends Fm_NoticeList_Base {

    @Override
    protected int getTitleRes() {
        return R.string.noticeList;
    }

    @Override
    protected int getPrivilegeValue() {
        return 5;
    }

    /**
     * Builds the paged URL from the artist id plus the start point and display count kept in
     * requestBundle; returns an empty string when the fragment is detached.
     */
    @Override
    protected String getApi() {
        if (getActivity() == null) return "";

        return InitUrlHelper.getNoticeList(getRealActivity().getArtistID()
                , 5
                , requestBundle.startPoint
                , requestBundle.displayCount);
    }

    @Override
    protected Object onParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
        return ParseHelper.getNoticeList(arrTemp, rawJson);
    }

    @Override
    protected void startWriteActivity() {
        AddFandomNoticeActivity.startActivityForResult(getRealActivity());
    }
}
