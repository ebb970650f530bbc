/*
 * Shows the lock-theme creation screen by passing the launch extras to Fm_LockThemeCreate through
 * replaceMainFragment. The launchers attach the caller's FandomInfoBaseDTO and any extra bundle,
 * then start the screen for a result. The three-argument form is the same as passing isNoHistory
 * as false.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

public class LockThemeCreateActivity extends FandomBaseActivity {


    public LockThemeCreateActivity() {
        super(R.layout.activity_lock_theme_create, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceMainFragment(Fm_LockThemeCreate.class, getIntent().getExtras(), false);
    }

    public static void startActivityForResult(FandomBaseActivity activity, int responseCode, Bundle b) {
        startActivityForResult(activity, responseCode, b, false);
    }

    public static void startActivityForResult(FandomBaseActivity activity, int responseCode, Bundle b, boolean isNoHistory) {
        Intent intent = new Intent(activity, LockThemeCreateActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        if (b != null) intent.putExtras(b);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a LockThemeCreateActivity is already in the task, the
        // activities above it are closed and it is reused instead of a new one being stacked.
        if(isNoHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivityForResult(intent, responseCode);
    }

}
