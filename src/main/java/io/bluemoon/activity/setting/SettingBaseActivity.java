/*
 * Hosts the settings fragments inside flSettingMain of activity_setting, binds an ad, and shows
 * Fm_Setting_Default as the first screen. A fragment can report a language change through
 * setThrowArgument. After that, pressing back on the root screen restarts the app from the splash
 * action in a fresh task instead of just closing. An isGoToAlarm intent extra makes onResume jump
 * once to the alarm settings.
 */
package io.bluemoon.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.values.Values;

public abstract class SettingBaseActivity extends FandomGnbActivity {
    /**
     * Set only from the bundle passed to setThrowArgument; false means back behaves normally.
     */
    protected boolean isChangeLanguage = false;

    public SettingBaseActivity() {
        super(R.layout.activity_setting, R.id.flSettingMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().bindAd(this);
        replaceMainFragment(Fm_Setting_Default.class, false);
    }

    @Override
    public void onBackPressed() {
        // Back-stack fragments are popped first, so the restart happens only when back is pressed
        // on the root settings screen.
        if(hasBackStackFragment()) {
            super.onBackPressed();
        }
        else if(this.isChangeLanguage) {
            Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
            //새로운 Activity Stack을 생성 ( 기존걸 다 삭제 )
            ActivityUtil.makeRestartActivityTask(this, intent, null);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void setThrowArgument(Bundle throwBundle) {
        super.setThrowArgument(throwBundle);
        // A missing key reads as false, and each call overwrites the earlier value.
        isChangeLanguage = throwBundle.getBoolean("changedLanguage", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getExtras() != null) {
            boolean isGoToAlarm = getIntent().getExtras().getBoolean("isGoToAlarm");
            if (isGoToAlarm) {
                // The extra is removed before navigating so later resumes of the same intent do
                // not jump to the alarm screen again.
                getIntent().removeExtra("isGoToAlarm");
                goToAlarmSetting();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Values.USE_GA) {
            GAHelper.sendEvent("BASIC_", "Setting", "Setting", "", (long) 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Depends on the Fm_Setting_Default fragment that onCreate registered through
     * replaceMainFragment.
     */
    private void goToAlarmSetting() {
        ((Fm_Setting_Default) getFragment(Fm_Setting_Default.class)).goToAlarmSetting();
    }
}
