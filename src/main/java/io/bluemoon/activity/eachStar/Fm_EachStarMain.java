/*
 * Hosts the star screen's tab pager and keeps the host activity's title bar in step with it.
 * initViews connects the ViewPager to the tab strip, and the page listener tracks the current tab
 * and updates the subtitle. onPause saves the first visible row and its pixel offset for the
 * current tab's list. onResume restores that position and reapplies the tab visibility preference.
 * onMyMessageAdded reloads the ALL board and jumps back to the start tab.
 */
package io.bluemoon.activity.eachStar;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.astuetz.PagerSlidingFixedTabStrip;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.gcm.noti.StarSNSNotiCtrl;
import io.bluemoon.values.POST_FILTER;

import java.util.HashMap;

public class Fm_EachStarMain extends FragmentForReplace {
	public Fm_EachStarMain() {
		super(R.layout.fm_currstar_each_main);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		currExpenedState = getRealActivity().isShowPostFilter_Pref();
		
		// The bar is changed only when the preference differs from its last applied value; both
		// start true, so a stored false hides the tabs on the first resume.
		if (currExpenedState != lastExpened){
			lastExpened = currExpenedState;
			getRealActivity().setVisibleTab(currExpenedState);
		}
		
		if (getRealActivity() != null) {
			getRealActivity().setTitle(getTitle());
			getRealActivity().butShowTabToggle.setEnabled(true);
			getRealActivity().showSubTitle();
			getRealActivity().ivTitleArrow.setVisibility(View.VISIBLE);
		}
		
		setDefaultBarItemVisible();
		
		ListView lv = getListView();
		if (lv != null) {
			// Positions are keyed by the ListView instance, so a list whose view was rebuilt finds
			// no entry and keeps its own scroll.
			Pair<Integer, Integer> index  = mpIndex.get(lv);
			if (index != null) {
				getListView().setSelectionFromTop(index.first, index.second);
			}
		}
	}
	
	
	private String getTitle() {
		String title = getString(R.string.starName);
		return title;
	}

	/**
	 * Each entry is (first visible position, top offset of the first child in pixels), saved for
	 * whichever tab was current at pause.
	 */
	HashMap<ListView, Pair<Integer, Integer>> mpIndex = new HashMap<ListView, Pair<Integer, Integer>>();
	
	@Override
	public void onPause() {
		try {
			ListView lv = getListView();
			if (lv != null) {
				View v = getListView().getChildAt(0);
				// Saving the child's top keeps partial scroll: first visible 12 with top -40
				// restores row 12 shifted 40 px up.
				Pair<Integer, Integer> index = Pair.create(lv.getFirstVisiblePosition(), (v == null) ? 0 : v.getTop());
				mpIndex.put(lv, index);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		super.onPause();
	}
	
	
	private void setDefaultBarItemVisible() {
		int visible = 5;
		getRealActivity().setBarItemVisible(visible);
	}
	
	private ListView getListView() {
		// Reads the fragment at currTS_Pos; a tab that is not an Fm_EachStarBoard, or a board with
		// no list yet, gives null.
		Fragment fm = vpMainAdapter.getItem(currTS_Pos);
		ListView lv = null;
		if (fm instanceof Fm_EachStarBoard) {
			Fm_EachStarBoard board = (Fm_EachStarBoard)fm;
			
			if (board != null && board.lvMessage != null) {
				lv = board.lvMessage.getRefreshableView();
			}
		}
		return lv;
	}

	ViewPager vpMain;
	PagerSlidingFixedTabStrip tsView;
	public AdapterBaseVpMain vpMainAdapter;
	
	LinearLayout llParent;
	/**
	 * Starts at 0 and is changed only in onPageSelected.
	 */
	int currTS_Pos;
	
	// true: expended / false : closed
	boolean currExpenedState = true;
	boolean lastExpened = true;
	

	protected void initViews(LayoutInflater inflater, View v) {
		llParent = (LinearLayout)v;
		
		vpMain = (ViewPager)v.findViewById(R.id.vpMain);
		tsView = (PagerSlidingFixedTabStrip)v.findViewById(R.id.tsView);
		
		vpMainAdapter = new AdapterBaseVpMain(getRealActivity());
		vpMain.setAdapter(vpMainAdapter);
		tsView.setViewPager(vpMain);
		tsView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currTS_Pos = position;
				
				TabType type = vpMainAdapter.getTabType(position);
				
				// With the tabs collapsed, the subtitle takes over showing which tab is selected.
				if (!currExpenedState) {
					getRealActivity().showSubTitle(true);
					getRealActivity().setSubTitle(type.getStringId());
				}
				
				switch (type) {
				case TimeLine_StarSNS:
					// Selecting the star SNS tab cancels its pending notifications.
					StarSNSNotiCtrl.cancel(getActivity());
					break;
					
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		
		// Tab 0 is the pager's default page, so a jump is needed only for another start tab; it is
		// done without animation.
		if (getRealActivity() != null && getRealActivity().startTabPosition != 0) {
			vpMain.setCurrentItem(getRealActivity().startTabPosition, false);
		}
	}
	
	@Override
	protected EachStarBaseActivity getRealActivity() {
		return (EachStarBaseActivity)getActivity();
	}

	public void onMyMessageAdded() {
		Fm_EachStarBoard allBoard = vpMainAdapter.getTimeLineFm(POST_FILTER.ALL);
		if (allBoard != null) {
			allBoard.reloadData();
		}
		if (getRealActivity() != null) {
			vpMain.setCurrentItem(getRealActivity().startTabPosition, false);
		}
	}

	public void setCurrTabType(TabType tabType) {
		if (tabType == TabType.TimeLine_StarSNS) {
			// go back until the main fragment is shown
			while (getRealActivity().currStepFragment != getRealActivity().fm_EachStarMain) {
				getActivity().onBackPressed();
			}
		}
		// The tab type is turned into its pager index by the adapter before the page is selected.
		int position = vpMainAdapter.getTabTypePosition(tabType);
		vpMain.setCurrentItem(position);
	}

}
