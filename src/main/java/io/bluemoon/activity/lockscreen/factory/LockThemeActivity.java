/*
 * Shows the lock-theme selection screen. onCreate sets the title and puts an Fm_LockThemeMain
 * built from the launch intent's extras into flMain. Both static launchers store the caller's
 * FandomInfoBaseDTO under FandomInfoBaseDTO.CLASS_NAME, so it reaches that fragment's extras. One
 * launcher starts the screen with FLAG_ACTIVITY_NEW_TASK; the other waits for a result.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class LockThemeActivity extends FandomBaseActivity {
    private FrameLayout flMain;


    public LockThemeActivity() {
        super(R.layout.activity_lock_theme, R.id.flMain);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.locktheme_select));
        flMain = (FrameLayout) findViewById(R.id.flMain);

        getSupportFragmentManager().beginTransaction().replace(R.id.flMain, Fm_LockThemeMain.newInstance(getIntent().getExtras())).commit();
    }


    public static void startActivity(FandomBaseActivity activity) {
        Bundle b = new Bundle();
        b.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, LockThemeActivity.class, b, Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    public static void startActivityForResult(FandomBaseActivity activity, int responseCode, Bundle b) {
        Intent intent = new Intent(activity, LockThemeActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        // The caller's bundle is merged after the DTO, so a CLASS_NAME key in b would replace it.
        if (b != null) intent.putExtras(b);
        activity.startActivityForResult(intent, responseCode);
    }

}
