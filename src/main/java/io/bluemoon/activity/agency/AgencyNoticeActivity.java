/*
 * Hosts the agency notice list fragment in flMain and reloads that list when the notice writing
 * screen returns RESULT_OK. The reload casts the fragment it finds to Fm_NoticeList_Base.
 */
package io.bluemoon.activity.agency;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.notice.Fm_NoticeList_Base;
import io.bluemoon.activity.write.WriteNoticeBaseActivity;
import io.bluemoon.base.FandomBaseActivity;

public class AgencyNoticeActivity extends FandomBaseActivity {

    public AgencyNoticeActivity() {
        super(R.layout.activity_agency_notice, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment placed here is later fetched by class in onActivityResult, so both places
        // must name Fm_AgencyNoticeList.
        replaceMainFragment(Fm_AgencyNoticeList.class, null, false);
        setTitle(getString(R.string.agencyNotice));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a notice was written or changed: show the list again
        if (requestCode == WriteNoticeBaseActivity.REQUEST_CODE && resultCode == RESULT_OK)
            ((Fm_NoticeList_Base) getFragment(Fm_AgencyNoticeList.class)).reload();
    }
}
