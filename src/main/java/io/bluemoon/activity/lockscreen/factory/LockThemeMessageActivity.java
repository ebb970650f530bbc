/*
 * Lists lock-screen messages by placing an Fm_MessageList fragment, built from the activity's
 * launch extras, in flMain. startActivity supplies those extras as the caller's fandom info and
 * launches with FLAG_ACTIVITY_CLEAR_TOP.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class LockThemeMessageActivity extends FandomBaseActivity {

    private FrameLayout flMain;

    public LockThemeMessageActivity() {
        super(R.layout.activity_lock_theme_message, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flMain = (FrameLayout) findViewById(R.id.flMain);

        // Uses replace on every onCreate, so after recreation the restored fragment is swapped for
        // a fresh one rather than a second one being stacked.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flMain, Fm_MessageList.newInstance(getIntent().getExtras()))
                .commit();
    }

    public static void startActivity(FandomBaseActivity activity) {
        Bundle args = new Bundle();
        args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, LockThemeMessageActivity.class, args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
