/*
 * Wraps a single FragmentTransaction that swaps a FragmentBase into a container view, optionally
 * tagging it and recording it on the back stack. The four-argument overload passes a null tag.
 */
package io.bluemoon.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import io.bluemoon.base.FragmentBase;

public class FragmentUtil {
	
	public static void replaceFragment(FragmentActivity activity, int replaceId,
			FragmentBase fragment, boolean isAddBack, String TAG) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// A tag, when given, lets the fragment be found later with findFragmentByTag.
		if(TAG != null)
			ft.replace(replaceId, fragment, TAG);
		else
			ft.replace(replaceId, fragment);
		// Adding the transaction to the back stack lets the Back key undo this replace.
		if(isAddBack)
			ft.addToBackStack(null);
		ft.commit();
	}
	
	public static void replaceFragment(FragmentActivity activity, int replaceId, 
			FragmentBase fragment, boolean isAddBack) {
		replaceFragment(activity, replaceId, fragment, isAddBack, null);
	}
}
