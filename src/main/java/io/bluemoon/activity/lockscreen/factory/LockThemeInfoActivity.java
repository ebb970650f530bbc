/*
 * Shows the details of one lock theme by hosting Fm_LockThemeInfo in the flMain container.
 * startActivityForResult packs the theme, a mode number, a local flag and the caller's fandom info
 * into the intent. setThrowArgument reads the theme, mode and local flag back into fields.
 * onCreate then puts those fields under the same keys into the fragment's arguments, so the key
 * strings must match in all three places.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.LockThemeDTO;

public class LockThemeInfoActivity extends FandomBaseActivity {

    LockThemeDTO data;
    /**
     * Stays false until setThrowArgument runs, while setThrowArgument itself falls back to true
     * when the "local" extra is absent.
     */
    boolean local;
    int mode;


    public LockThemeInfoActivity() {
        super(R.layout.activity_lock_theme_info, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.locktheme_info));
        Bundle args = new Bundle();
        args.putSerializable(LockThemeDTO.class.getName(), data);
        args.putInt("mode",mode);
        args.putBoolean("local",local);
        replaceMainFragment(Fm_LockThemeInfo.class, args, false);
    }

    @Override
    public void setThrowArgument(Bundle extras) {
        super.setThrowArgument(extras);
        this.data = (LockThemeDTO) extras.getSerializable(LockThemeDTO.class.getName());
        this.mode = extras.getInt("mode",0);
        this.local = extras.getBoolean("local", true);
    }

    public static void startActivityForResult(FandomBaseActivity activity, int requestCode, LockThemeDTO data, int mode, boolean local) {
        Intent intent = new Intent(activity, LockThemeInfoActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        intent.putExtra(LockThemeDTO.class.getName(), data);
        intent.putExtra("mode", mode);
        intent.putExtra("local",local);

        activity.startActivityForResult(intent, requestCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
