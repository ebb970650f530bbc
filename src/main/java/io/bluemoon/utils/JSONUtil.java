/*
 * Wraps optString so that a missing or empty JSON value becomes null instead of the empty string
 * JSONObject returns.
 */
package io.bluemoon.utils;

import org.json.JSONObject;

public class JSONUtil {
	public static String optString(JSONObject obj, String objName) {
		String result = obj.optString(objName);
		if(StringUtil.isEmpty(result)) {
			result = null;
		}
		return result;
	}
}
