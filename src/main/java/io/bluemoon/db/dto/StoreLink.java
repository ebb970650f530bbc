/*
 * Holds one app's per-store identifiers, turns them to and from a JSON string, and builds the
 * download link for the store type in Values.STORE_TYPE. Parsing leaves a field null when its
 * value is missing, empty or the text "null". The Baidu, 360 and QQ link builders fall back to the
 * Wandoujia page when their value is null, so packageName must be set for those fallbacks to give
 * a usable link.
 */
package io.bluemoon.db.dto;

import io.bluemoon.values.Values;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreLink
{

	public String packageName; // 패키지 명 구글플레이 링크를 위해 사용된다.
	protected String qq; // 큐큐앱스 최신 출시 링크 저장(앱상세페이지)
	protected String baiduAppID; // 바이두 앱 ID저장. 동적으로 링크직접 연결해서 사용
	protected String _360AppID; // 360 앱 ID저장. 동적으로 링크직접 연결해서 사용
	public String appStoreLink; // 앱스토어 최신 링크

	/**
	 * Returns null if the text is not valid JSON. optString gives an empty string for a missing
	 * key, so missing, empty and literal "null" values all leave the field null.
	 */
	public static StoreLink FromJsonString(String jsonstring)
	{
		StoreLink _storeLink = null;
		try
		{
			JSONObject obj = new JSONObject(jsonstring);

			String packageName = obj.optString("packageName");
			String _360AppID = obj.optString("_360AppID");
			String baiduAppID = obj.optString("baiduAppID");
			String appStoreLink = obj.optString("appStoreLink");

			_storeLink = new StoreLink();

			if (!"null".equals(packageName) && packageName.length() > 0)
				_storeLink.packageName = packageName;

			if (!"null".equals(_360AppID) && _360AppID.length() > 0)
				_storeLink._360AppID = _360AppID;

			if (!"null".equals(baiduAppID) && baiduAppID.length() > 0)
				_storeLink.baiduAppID = baiduAppID;

			if (!"null".equals(appStoreLink) && appStoreLink.length() > 0)
				_storeLink.appStoreLink = appStoreLink;
		} catch (JSONException e)
		{
			_storeLink = null;
		}

		return _storeLink;
	}

	public String toJsonString()
	{
		StringBuilder sb = new StringBuilder();
		// Keys are written unquoted, which the org.json parser accepts, so FromJsonString can read
		// this output back. Each optional field is written only when it is not null.
		sb.append("{packageName:").append(JSONObject.quote(packageName));

		if (appStoreLink != null)
			sb.append(",appStoreLink:").append(JSONObject.quote(appStoreLink));

		if (_360AppID != null)
			sb.append(",_360AppID:").append(JSONObject.quote(_360AppID));

		if (baiduAppID != null)
			sb.append(",baiduAppID:").append(JSONObject.quote(baiduAppID));

		sb.append("}");
		return sb.toString();
	}

	private String getPlayStoreLink()
	{
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	private String getTStoreLink()
	{
		return getAPKDownloadLink();
	}

	private String getAPKDownloadLink()
	{
		return "http://apk-download.example/apk.html";
	}

	/**
	 * 다운로드 받은 스토어의 링크 정보를 반환. 다운로드 링크가 저장이 안되어있거나 미설정인 경우 와디즈니아 링크로 반환
	 */
	public String getDownloadedStoreLink()
	{
		String link = null;
		// For example, with PLAY_STORE and packageName com.example.app, the result is the Play
		// Store details URL ending in id=com.example.app. A store type not listed here falls to
		// the APK download page.
		switch (Values.STORE_TYPE)
		{

			case _360:
				link = get360Link();
				break;
			case BAIDU:
				link = getBaiduLink();
				break;
			case QQ:
				link = getQQLink();
				break;
			case WANDOUJIA:
				link = getWandoujiaLink();
				break;
			case PLAY_STORE:
				link = getPlayStoreLink();
				break;
			case T_STORE:
				link = getTStoreLink();
				break;
			default:
				link = getAPKDownloadLink();
				break;
		}

		return link;
	}

	private String getQQLink()
	{
		// 저장된 최신 버전 링크가 없으면 웨디즈니아 링크로 대체.
		return qq == null ? getWandoujiaLink() : qq;
	}

	private String getBaiduLink()
	{
		return baiduAppID == null ? getWandoujiaLink() : "http://m.shouji.baidu.com/#/item?docid=" + baiduAppID;
	}

	private String get360Link()
	{
		return _360AppID == null ? getWandoujiaLink() : String.format("http://m.leidian.com/soft/detail/%s?src=m_leidian", _360AppID);
	}

	private String getWandoujiaLink()
	{
		return "http://www.wandoujia.com/apps/" + packageName;
	}

}
