/*
 * Shows three tabs of lock themes and swaps between them when a tab button is clicked. Each tab is
 * an Fm_LockThemeMain built with a different int (2, 3, 4). The fms array is built once in
 * onCreate, and every switch reuses those same fragment instances. Clicks change the tab only
 * while the public flag isChangeTap is true, and it starts false.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class LockThemeAuthActivity extends FandomBaseActivity implements View.OnClickListener {

    private FrameLayout flMain;
    private Button btnAuth, btnNoAuth, btnRemoved;

    /**
     * Index of the chosen tab, from 0 to 2, used both for fms and for the three buttons. A click
     * from any other view keeps the last value.
     */
    int type = 0;

    private Fm_LockThemeMain[] fms;
    public boolean isChangeTap = false;

    public LockThemeAuthActivity() {
        super(R.layout.activity_lock_theme_auth, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.locktheme_manage));
        fms = new Fm_LockThemeMain[3];
        fms[0] = Fm_LockThemeMain.newInstance(2);
        fms[1] = Fm_LockThemeMain.newInstance(3);
        fms[2] = Fm_LockThemeMain.newInstance(4);
        // fms[0] is committed here and again by setTabSelection(0), so the first tab shows even
        // before the buttons are wired.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fms[0]).commit();
        // Must run before setTabSelection, which calls methods on the buttons. Called first, they
        // would still be null.
        initView();
        setTabSelection(0);
    }

    private void initView() {
        flMain = (FrameLayout) findViewById(R.id.flMain);
        btnAuth = (Button) findViewById(R.id.btnAuth);
        btnNoAuth = (Button) findViewById(R.id.btnNoAuth);
        btnRemoved = (Button) findViewById(R.id.btnRemoved);

        btnAuth.setOnClickListener(this);
        btnNoAuth.setOnClickListener(this);
        btnRemoved.setOnClickListener(this);
    }

    /**
     * The chosen tab's button is marked selected and disabled, so it can't re-commit the fragment
     * already shown. The other two stay enabled. Any tab outside 0 to 2 changes nothing.
     */
    private void setTabSelection(int tab) {
        switch (tab) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fms[0]).commit();

                btnAuth.setSelected(true);
                btnNoAuth.setSelected(false);
                btnRemoved.setSelected(false);
                btnAuth.setEnabled(false);
                btnNoAuth.setEnabled(true);
                btnRemoved.setEnabled(true);
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fms[1]).commit();

                btnAuth.setSelected(false);
                btnNoAuth.setSelected(true);
                btnRemoved.setSelected(false);
                btnAuth.setEnabled(true);
                btnNoAuth.setEnabled(false);
                btnRemoved.setEnabled(true);
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fms[2]).commit();

                btnAuth.setSelected(false);
                btnNoAuth.setSelected(false);
                btnRemoved.setSelected(true);
                btnAuth.setEnabled(true);
                btnNoAuth.setEnabled(true);
                btnRemoved.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // While isChangeTap is false, every click is ignored. For example, tapping btnRemoved
        // leaves the first tab in place.
        if (isChangeTap) {
            if (viewId == R.id.btnAuth) {
                type = 0;
            } else if (viewId == R.id.btnNoAuth) {
                type = 1;
            } else if (viewId == R.id.btnRemoved) {
                type = 2;
            }
            // With isChangeTap true, tapping btnRemoved sets type to 2, which shows fms[2] and
            // disables btnRemoved.
            setTabSelection(type);
        }
    }


    public static void startActivity(FandomBaseActivity activity, Bundle b) {
        // A null bundle is replaced. Otherwise the DTO is added into the caller's own Bundle
        // object.
        if (b == null) b = new Bundle();
        b.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, LockThemeAuthActivity.class, b, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
