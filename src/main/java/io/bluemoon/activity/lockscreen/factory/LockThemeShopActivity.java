/*
 * Hosts the lock theme shop by placing an Fm_LockThemeShop fragment, built from the launch extras,
 * in flMain. startActivity passes only the caller's fandom info. startActivityForResult can add
 * more extras and uses request code 126. onActivityResult shows an upload success toast when a
 * child returns RESULT_OK for request code 127.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class LockThemeShopActivity extends FandomBaseActivity {

    FrameLayout flMain;

    public LockThemeShopActivity() {
        super(R.layout.activity_lock_theme, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.locktheme_shop));

        flMain = (FrameLayout) findViewById(R.id.flMain);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flMain, Fm_LockThemeShop.newInstance(getIntent().getExtras()))
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and request codes other than 127 pass through silently once the base
        // class has handled them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 127:
                    Toast.makeText(this, getString(R.string.success_upload), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    public static void startActivity(FandomBaseActivity activity) {
        Bundle args = new Bundle();
        args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, LockThemeShopActivity.class, args);
    }

    public static void startActivityForResult(FandomBaseActivity activity, Bundle b, boolean isNoHistory)
    {
        Intent intent = new Intent(activity, LockThemeShopActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME,activity.getFandomInfoBaseDTO());
        // Extras from b are copied after the fandom info, so a key in b with the same name
        // replaces it.
        if (b != null)
            intent.putExtras(b);
        // With isNoHistory set, an existing instance in the task is reused and everything above it
        // is cleared.
        if (isNoHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        activity.startActivityForResult(intent,126);
    }
}
