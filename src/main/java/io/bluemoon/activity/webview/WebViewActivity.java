/*
 * Hosts a web page in a WebView activity. makeIntent packs the URL and an optional title as
 * extras, and setThrowArgument reads them back. onCreate sets up JavaScript and DOM storage, a
 * progress bar that hides at 100, and a title that follows the page unless one was given.
 * onUrlLoading keeps http and https links in the view and hands every other scheme to other apps.
 * Back steps through the page history before closing, and onDestroy destroys the WebView.
 */
package io.bluemoon.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.StringUtil;

/**
 * Opens a web page (the extra "url") in a WebView, with the extra "title" (or the page's title) on top.
 * Links to http(s) pages stay in the WebView; other links (market://, intent://…) go to the apps that open them.
 */
public class WebViewActivity extends FandomBaseActivity {

	protected WebView wvWebView;
	protected ProgressBar pbWebLoading;
	protected String url;
	protected String title;

	public WebViewActivity() {
		super(R.layout.activity_webview);
	}

	/** isFromApp: false when started from outside an activity (a receiver): the page opens in a new task. */
	public static void startActivity(Context context, String url, boolean isFromApp) {
		startActivity(context, null, url, isFromApp);
	}

	public static void startActivity(Context context, String title, String url, boolean isFromApp) {
		// An empty URL starts nothing, so callers need no check of their own.
		if (StringUtil.isEmpty(url))
			return;
		context.startActivity(makeIntent(context, WebViewActivity.class, title, url, isFromApp));
	}

	protected static Intent makeIntent(Context context, Class<?> c, String title, String url, boolean isFromApp) {
		Intent intent = new Intent(context, c);
		intent.putExtra("url", url);
		if (title != null)
			intent.putExtra("title", title);
		// A non-activity context such as a receiver needs a new task. For example, isFromApp true
		// with an Activity context adds no flag.
		if (!isFromApp || !(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		// Either may be null: a null url leaves the WebView blank, and a null title lets the
		// page's own title be used.
		url = args.getString("url");
		title = args.getString("title");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;

		if (title != null)
			setTitle(title);

		pbWebLoading = (ProgressBar) findViewById(R.id.pbWebLoading);
		wvWebView = (WebView) findViewById(R.id.wvWebView);
		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.getSettings().setDomStorageEnabled(true);
		wvWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onUrlLoading(url);
			}
		});
		wvWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pbWebLoading.setProgress(newProgress);
				// The bar shows while the page loads and hides once progress reaches 100.
				pbWebLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title passed as an extra takes precedence over the page's title.
				if (title == null && pageTitle != null)
					setTitle(pageTitle);
			}
		});

		if (url != null)
			wvWebView.loadUrl(url);
	}

	/** Whether this activity handled the link (true) or the WebView is to load it (false). */
	protected boolean onUrlLoading(String url) {
		// Returning false lets the WebView load web links itself.
		if (url.startsWith("http://") || url.startsWith("https://"))
			return false;
		try {
			Intent intent = url.startsWith("intent://") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
					: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Marking the intent browsable and clearing its component and selector limits it to
			// activities that accept browsable links, not a component named inside the URI.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True even when no app opened the link, so the WebView never tries to load a non-web
		// scheme itself.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the activity only when there is nothing to
		// go back to.
		if (wvWebView != null && wvWebView.canGoBack())
			wvWebView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The view is null when onCreate returned early, so it is checked before it is destroyed.
		if (wvWebView != null)
			wvWebView.destroy();
		super.onDestroy();
	}
}
