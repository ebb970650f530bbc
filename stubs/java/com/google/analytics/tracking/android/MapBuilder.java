// Stand-in for Google Analytics v3 MapBuilder (not served; not rebuilt): builds the parameter map of a hit that the Tracker stand-in does not record.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	public MapBuilder set(String paramName, String paramValue) {
		map.put(paramName, paramValue);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
