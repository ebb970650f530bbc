package io.bluemoon.activity.agency;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

public class AgencyNoticeActivity extends FandomBaseActivity {

    public AgencyNoticeActivity() {
        super(R.layout.activity_agency_notice, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceMainFragment(Fm_AgencyNoticeList.class, null, false);
        setTitle(getString(R.string.agencyNotice));
    }
}
