// Stand-in for the NAS offer wall SDK's NASWall (not served; not rebuilt): the offer wall can't be reached; open() shows nothing and grants nothing.
package com.nextapps.naswall;

import android.app.Activity;

public class NASWall {

	public static void open(Activity activity, String userId) {
	}
}
