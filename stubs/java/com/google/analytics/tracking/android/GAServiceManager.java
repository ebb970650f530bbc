// Stand-in for Google Analytics v3 GAServiceManager (not served; not rebuilt): there is nothing to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}
}
