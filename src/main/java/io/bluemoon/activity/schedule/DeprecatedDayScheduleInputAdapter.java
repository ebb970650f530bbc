/*
 * Serves the four pages of the day schedule input pager (title, category, time, content), each
 * view built by the fragment, with page titles read as strings from the fragment.
 */
package io.bluemoon.activity.schedule;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

public class DeprecatedDayScheduleInputAdapter extends PagerAdapter {
	
	private DeprecatedFm_DayScheduleInput fm;
	
	private int[] arrTitle = { 
			R.string.title, R.string.category, 
			R.string.time, R.string.content };
	
	
	public DeprecatedDayScheduleInputAdapter(DeprecatedFm_DayScheduleInput fm) {
		this.fm = fm;
	}
	
	@Override
	public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged.
        return POSITION_NONE;
    }
	
    @Override
    public CharSequence getPageTitle(int position) {
    	return fm.getText(arrTitle[position]);
    }
    
	/**
	 * Uses the View-container overload; the returned view is also the key passed back to
	 * destroyItem and isViewFromObject.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		
		View view = null;
		switch (position) {
		case 0:
			view = fm.getTitleInputView();
			break;
			
		case 1:
			view = fm.getCategoryView();
			break;
			
		case 2:
			view = fm.getTimeView();
			break;
			
		case 3:
			view = fm.getDetailView();
			break;

		default:
			break;
		}
		
		if(container != null) {
			((ViewPager)container).addView(view);
		}
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return arrTitle.length;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Pages are the views themselves, so identity is the match.
		return v == obj;
	}
}
