/*
 * Shows the support-star main screen as a view pager of vote and history pages under a fixed tab
 * strip. The adapter is given the host activity and this fragment's child fragment manager. The
 * strip is then bound to the pager. The activity is told to show bar item 1.
 */
package io.bluemoon.activity.supportStar;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingFixedTabStrip;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;

public class Fm_SupportStarMain extends FragmentForReplace {

    PagerSlidingFixedTabStrip tsView;
    AdapterVpMain vpMainAdapter;
    ViewPager vpMain;


    public Fm_SupportStarMain(){
        super(R.layout.fm_currstar_each_main);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        vpMain = (ViewPager)v.findViewById(R.id.vpMain);
        tsView =   (PagerSlidingFixedTabStrip)v.findViewById(R.id.tsView);

        // The pages live inside this fragment, so they must go through the child manager and not
        // the activity's manager.
        vpMainAdapter = new AdapterVpMain(getRealActivity(), getChildFragmentManager());
        vpMain.setAdapter(vpMainAdapter);
        getRealActivity().setBarItemVisible(1);

        // The strip builds its tabs from the pager's adapter, so setAdapter has to run before this
        // call.
        tsView.setViewPager(vpMain);
        // The listener is set on the strip rather than on the pager, because the strip takes over
        // the pager's page-change callbacks; all three callbacks here do nothing.
        tsView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    protected SupportStarActivity getRealActivity() {
        // The host must be a SupportStarActivity, otherwise this cast throws a ClassCastException.
        return (SupportStarActivity)getActivity();
    }
}
