// Stand-in for Google Analytics v3 Tracker (not served; not rebuilt): records nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
	}
}
