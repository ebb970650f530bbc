/*
 * Provides the two pages of a view pager, with their tab titles, in the order set by a list of
 * string resource IDs. That list drives the page count, the titles and the choice of page. Page
 * fragments are not built here; they are fetched from the owning activity by class. Pages are
 * always reported as changed, so a data change rebuilds them all.
 */
package io.bluemoon.activity.supportStar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

public class AdapterVpMain extends FragmentPagerAdapter {
    /**
     * Index in this list is the pager position; each ID is both the tab title and the key that
     * picks the fragment.
     */
    ArrayList<Integer> arrTab = new ArrayList<Integer>();
    LayoutInflater inflater;

    final int paddingLeft = 24;
    final int paddingReft = 12;

    SupportStarActivity activity;
    public AdapterVpMain(SupportStarActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        initTabTypeOrder();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    private void initTabTypeOrder() {
        arrTab.add(R.string.vote);
        arrTab.add(R.string.history);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged and ask getItem
        // again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, position 1 gives R.string.history, which the activity resolves to its
        // localized title.
        int strID = arrTab.get(position);
        return activity.getString(strID);
    }

    @Override
    public int getCount() {
        return arrTab.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An ID that matches neither branch falls through and returns null.
        int strID = arrTab.get(position);
        if(strID == R.string.vote)
            return (Fm_Vote)activity.getFragment(Fm_Vote.class);
        else if(strID == R.string.history)
            return (Fm_History)activity.getFragment(Fm_History.class);

        return null;
    }
}
