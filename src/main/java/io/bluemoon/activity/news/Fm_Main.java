/*
 * Hosts the news screen as a ViewPager with three tabs (pushed alarms, new notes, old notes)
 * linked to a TabLayout. The tab fragments come from the activity's getFragment by class, so the
 * read-all menu action reaches the same instances when it reloads every list. The selected tab
 * index is saved through NewsActivity and restored when the activity is created, so the last
 * chosen tab becomes the starting one.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dao.DBHandler;

import java.util.ArrayList;

public class Fm_Main extends FragmentWithAllowBackPressed {
	
	/**
	 * Pairs a tab fragment class with the string resource used as its tab title.
	 */
	private class NewsFmDTO {
		Class targetFmClass;
		int title;
		public NewsFmDTO(Class fm_newsBase, int title) {
			targetFmClass = fm_newsBase;
			this.title = title;
		}
	}
	
	ViewPager vpMain;
	ArrayList<NewsFmDTO> arrNewsFm = new ArrayList<>();

	public Fm_Main() {
		super(R.layout.fm_news_main);		
	}
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 getActivity().setTitle(R.string.alarm);
		 
		 int startTab = NewsActivity.getNewsStartTab(getActivity());
		 // The index saved at the last tab selection picks the page shown first.
		 vpMain.setCurrentItem(startTab);
		 
		 setHasOptionsMenu(true);
	 }

	@Override
	protected void initValuesBeforeInitviews() {
		// The order here fixes tab positions 0, 1 and 2, which onTabSelected stores. The list must
		// be filled before initViews iterates it, or no tabs are added.
		arrNewsFm.add(new NewsFmDTO(Fm_PushedAlarm.class, R.string.alarm));
		arrNewsFm.add(new NewsFmDTO(Fm_Note.class, R.string.newNote));
		arrNewsFm.add(new NewsFmDTO(Fm_OldNote.class, R.string.oldNote));
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		vpMain =(ViewPager)v.findViewById(R.id.vpMain);
		FandomViewPagerAdapter vpMainAdapter = new FandomViewPagerAdapter( getChildFragmentManager());
		for(NewsFmDTO dto: arrNewsFm){
			vpMainAdapter.addFragment(getRealActivity().getFragment(dto.targetFmClass), getString(dto.title));			
		}
		vpMain.setAdapter(vpMainAdapter);
		final TabLayout tabLayout = (TabLayout)v.findViewById(R.id.tabs); 
		tabLayout.setupWithViewPager(vpMain);
		// The page listener moves the tab indicator on swipes, while the tab listener below moves
		// the pager on taps.
		vpMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				vpMain.setCurrentItem(tab.getPosition());
				// Only positions 0 to 2 are saved, matching the three tabs.
				switch (tab.getPosition()) {
				case 0:
					NewsActivity.setNewsStartTab(getActivity(),0);
					break;
				case 1:
					NewsActivity.setNewsStartTab(getActivity(),1);
					break;
				case 2:
					NewsActivity.setNewsStartTab(getActivity(),2);
					break;
				}
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.news_activity, menu);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mCheckReadAllAlarm) {
             // Database flags are updated first, then each list reloads and the activity is
             // started again.
             checkReadAllNews();
            NewsActivity.startActivity(getRealActivity());
        }
		return super.onOptionsItemSelected(item);
    }

    private void checkReadAllNews() {
    	DBHandler.getInstance().updatePushedAlarmToReadAll();
		DBHandler.getInstance().updateAllNoteRead();
		for (NewsFmDTO dto : arrNewsFm) {
			Fm_NewsBase fm = (Fm_NewsBase) getRealActivity().getFragment(dto.targetFmClass);
			if (fm != null) {
				// Scrolling to the top happens only when a list has rows, before reloadList
				// empties and refills it.
				if (fm.listView != null && fm.adapter != null && fm.adapter.getBodyCount() > 0) {
					fm.listView.scrollToPosition(0);
				}
				fm.reloadList();
			}
		}
	}

	@Override
	protected NewsActivity getRealActivity() {
		return (NewsActivity)getActivity();
	}

}
