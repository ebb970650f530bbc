package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWebViewBase;

/**
 * The answers to a question about a schedule, a web page ("url" from getUrl, titled "title")
 * that the schedule web pages open through their bridge (FragmentWebViewBase.viewScheduleAnswer).
 */
public class Fm_AnswerList extends FragmentWebViewBase {
	private String url;
	private String title;

	/**
	 * The answers of question qID on schedule page pageID. Both are plain numbers put straight
	 * into the query.
	 */
	public static String getUrl(long qID, long pageID) {
		return "http://db.idolhub.example" + "/web/schedule/answerList.do?qID=" + qID + "&pageID=" + pageID;
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		url = args.getString("url");
		title = args.getString("title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a "url" argument nothing is loaded and the page stays blank.
		if (url != null)
			loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, so coming back from another screen restores it.
		getRealActivity().setTitle(initTitle());
	}

	@Override
	protected String initTitle() {
		// Without a "title" argument the generic scheduleDetail string is shown.
		return title != null ? title : getString(R.string.scheduleDetail);
	}

	@Override
	protected boolean extraShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	protected void extraOnPageFinished(WebView view, String url) {
	}
}
