package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a text with a link preview to KakaoStory through its "storylink://posting" intent.
 */
public class StoryLink {
	private static final String BASE_URI = "storylink://posting";

	private Context context;

	private StoryLink(Context context) {
		this.context = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	/** true when KakaoStory can take the intent */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(BASE_URI));
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) {
		try {
			JSONObject info = new JSONObject();
			// A null map gives an empty urlinfo object, "{}".
			if (urlInfo != null) {
				for (Map.Entry<String, Object> e : urlInfo.entrySet()) {
					Object v = e.getValue();
					// String arrays are turned into JSON arrays: a value of {"a","b"} is written
					// as ["a","b"], while any other value is put as it is.
					if (v instanceof String[]) {
						JSONArray arr = new JSONArray();
						for (String s : (String[]) v)
							arr.put(s);
						v = arr;
					}
					info.put(e.getKey(), v);
				}
			}

			StringBuilder sb = new StringBuilder(BASE_URI).append("?")
					.append("post=").append(KakaoLinkOld.encode(post, encoding))
					.append("&appid=").append(KakaoLinkOld.encode(appId, encoding))
					.append("&appver=").append(KakaoLinkOld.encode(appVer, encoding))
					.append("&apiver=1.0")
					.append("&appname=").append(KakaoLinkOld.encode(appName, encoding))
					.append("&urlinfo=").append(KakaoLinkOld.encode(info.toString(), encoding));

			Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(sb.toString()));
			// A missing handler or any other failure is logged, not thrown.
			activity.startActivity(intent);
		} catch (Exception e) {
			L.p("openKakaoLink error : " + e);
		}
	}
}
