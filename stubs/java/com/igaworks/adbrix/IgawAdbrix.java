// Stand-in for the IGAWorks adbrix SDK's IgawAdbrix (not served; not rebuilt): records nothing.
package com.igaworks.adbrix;

public class IgawAdbrix {

	public static void retention(String activityName) {
	}
}
