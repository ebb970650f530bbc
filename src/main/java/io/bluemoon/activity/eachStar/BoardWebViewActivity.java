package io.bluemoon.activity.eachStar;

import android.content.Intent;

import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;

/**
 * The web board's writing page (a write.php link of Fm_WebBoard: the board, fan fiction or fan art).
 * Once the post is sent and the board leaves the writing page, the screen closes and the board shows again.
 */
public class BoardWebViewActivity extends WebViewActivity {

	public static void startActivity(FandomBaseActivity activity, String title, String url, String artistID) {
		start(activity, title, url, artistID);
	}

	/**
	 * All three entries open the same screen; only the link they are given differs.
	 */
	public static void startActivityForFanFic(FandomBaseActivity activity, String title, String url, String artistID) {
		start(activity, title, url, artistID);
	}

	public static void startActivityForFanart(FandomBaseActivity activity, String title, String url, String artistID) {
		start(activity, title, url, artistID);
	}

	private static void start(FandomBaseActivity activity, String title, String url, String artistID) {
		Intent intent = makeIntent(activity, BoardWebViewActivity.class, title, url, true);
		intent.putExtra("artistID", artistID);
		activity.startActivity(intent);
	}

	@Override
	protected boolean onUrlLoading(String url) {
		// An http(s) link without "write" means the board has left the writing page. The screen
		// then closes and returns true; other links go to the base handling.
		if ((url.startsWith("http://") || url.startsWith("https://")) && !url.contains("write")) {
			finish();
			return true;
		}
		return super.onUrlLoading(url);
	}
}
