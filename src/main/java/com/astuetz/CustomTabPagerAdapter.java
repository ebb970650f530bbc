/*
 * Base pager adapter of fragments whose subclasses must also supply a custom tab View for each
 * page index.
 */
package com.astuetz;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

public abstract class CustomTabPagerAdapter extends FragmentPagerAdapter {

	public CustomTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public abstract View getCustomTab(int index);
}
