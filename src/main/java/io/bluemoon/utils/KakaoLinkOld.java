package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shares a message with a link to KakaoTalk through its "kakaolink://sendurl" intent.
 */
public class KakaoLinkOld {
	private static final String BASE_URI = "kakaolink://sendurl";

	private Context context;

	private KakaoLinkOld(Context context) {
		this.context = context;
	}

	public static KakaoLinkOld getLink(Context context) {
		return new KakaoLinkOld(context);
	}

	/** true when KakaoTalk can take the intent */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(BASE_URI));
		// An empty list means no installed activity takes the scheme.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
		try {
			JSONArray metaInfo = new JSONArray();
			// A null list still yields a metainfo value, the JSON {"metainfo":[]}.
			if (metaInfoArray != null) {
				for (Map<String, String> m : metaInfoArray)
					metaInfo.put(new JSONObject(m));
			}
			JSONObject metaInfoObj = new JSONObject();
			metaInfoObj.put("metainfo", metaInfo);

			// Every caller value is URL-encoded with the caller's encoding, while apiver and type
			// are fixed; an unknown encoding throws and ends in the catch below.
			StringBuilder sb = new StringBuilder(BASE_URI).append("?")
					.append("msg=").append(encode(message, encoding))
					.append("&url=").append(encode(url, encoding))
					.append("&appid=").append(encode(appId, encoding))
					.append("&appver=").append(encode(appVer, encoding))
					.append("&appname=").append(encode(appName, encoding))
					.append("&apiver=2.0")
					.append("&type=app")
					.append("&metainfo=").append(encode(metaInfoObj.toString(), encoding));

			Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(sb.toString()));
			activity.startActivity(intent);
		} catch (Exception e) {
			L.p("openKakaoAppLink error : " + e);
		}
	}

	/**
	 * Null becomes an empty parameter; otherwise, for example, "a b&c" in UTF-8 becomes "a+b%26c".
	 */
	static String encode(String s, String encoding) throws UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, encoding);
	}
}
