/*
 * Hosts two Fm_HashTagBoard tabs for one hashtag in a ViewPager tied to a TabLayout.
 * setThrowArguments reads the HashTagDTO from the arguments. initViews then gives each tab a copy
 * of it plus an orderBy value: 1 for the all-posts tab, shown first, and 0 for the scored-posts
 * tab. vpMainAdapter is public so HashTagActivity can walk the tab fragments and push post updates
 * to each.
 */
package io.bluemoon.activity.hashtag;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.HashTagDTO;

public class Fm_HashTagMain extends FragmentWithAllowBackPressed {
    HashTagDTO hashTagDTO;

    ViewPager vpMain;
    public FandomViewPagerAdapter vpMainAdapter;

    public Fm_HashTagMain() {
        super(R.layout.fm_currstar_popular);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        vpMain = (ViewPager) view.findViewById(R.id.vpMain);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);

        vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());

        Fm_HashTagBoard fm_timeOrder = new Fm_HashTagBoard();
        // Each tab gets its own fresh Bundle, so setting one tab's orderBy cannot change the
        // other's.
        Bundle fm_timeOrder_args = getMemberArguments();
        fm_timeOrder_args.putInt("orderBy", 1);
        fm_timeOrder.setMemberArguments(fm_timeOrder_args);
        vpMainAdapter.addFragment(fm_timeOrder, getString(R.string.allPost_Short));

        Fm_HashTagBoard fm_popular = new Fm_HashTagBoard();
        Bundle fm_popular_args = getMemberArguments();
        fm_popular_args.putInt("orderBy", 0);
        fm_popular.setMemberArguments(fm_popular_args);
        vpMainAdapter.addFragment(fm_popular, getString(R.string.scoredPost));

        vpMain.setAdapter(vpMainAdapter);
        // Tab titles come from the strings passed to addFragment, in the order added.
        tabs.setupWithViewPager(vpMain);
    }

    /**
     * Builds a new Bundle on each call, holding only the current hashTagDTO.
     */
    private Bundle getMemberArguments() {
        Bundle args = new Bundle();
        args.putParcelable(HashTagDTO.NAME, hashTagDTO);
        return args;
    }

    @Override
    protected void setThrowArguments(Bundle bundle) {
        super.setThrowArguments(bundle);
        hashTagDTO = bundle.getParcelable(HashTagDTO.NAME);
    }

    @Override
    protected HashTagActivity getRealActivity() {
        return (HashTagActivity) getActivity();
    }
}
