/*
 * Shows a two-page swipeable introduction to lock themes, each page a fragment, with two indicator
 * images that mark the current page. initView connects a ViewPager to a fixed two-item adapter and
 * to a listener that calls setPage on each page selection, which swaps the highlighted indicator.
 * The indicator images change only from that listener, so what shows before the first page change
 * comes from the layout.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class LockThemeIntroActivity extends FandomBaseActivity{

    //region Creator
    public static void startActivity(FandomBaseActivity activity) {
        // Passes the caller's fandom info and uses FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // instance in the task is brought back with the activities above it cleared instead of a
        // second copy being stacked.
        Bundle args = new Bundle();
        args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, LockThemeIntroActivity.class, args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    //endregion

    private ViewPager pager;
    /**
     * One image per page, indexed by page position; its size must match getCount.
     */
    private ImageView[] indicator;

    public LockThemeIntroActivity() {
        super(R.layout.activity_lock_theme_intro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 16 the window is made fullscreen through window flags here; on newer versions
        // this method sets no such flag.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //region Basic View
    public void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new adapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        indicator = new ImageView[2];
        indicator[0] = (ImageView) findViewById(R.id.indicator1);
        indicator[1] = (ImageView) findViewById(R.id.indicator2);
    }

    /**
     * Positions other than 0 and 1 match no case and leave both indicators unchanged.
     */
    private void setPage(int p) {
        switch (p) {
            case 0:
                indicator[0].setImageResource(R.drawable.icon_lock_intro_page_s);
                indicator[1].setImageResource(R.drawable.icon_lock_intro_page);
                break;
            case 1:
                indicator[0].setImageResource(R.drawable.icon_lock_intro_page);
                indicator[1].setImageResource(R.drawable.icon_lock_intro_page_s);
                break;
        }
    }

    //endregion

    //region Activity Control
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region Adapter
    private class adapter extends FragmentPagerAdapter {

        public adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to getCount()-1 return null rather than a fragment, and the
            // switch needs a new case whenever getCount grows.
            FragmentBase f = null;
            if (position < getCount() && position >= 0) {
                switch (position) {
                    case 0:
                        f = new Fm_LockThemeIntro1();
                        break;
                    case 1:
                        f = new Fm_LockThemeIntro2();
                        break;
                }
            }

            return f;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two indicator images and the two cases in getItem and
            // setPage.
            return 2;
        }
    }
    //endregion

}
