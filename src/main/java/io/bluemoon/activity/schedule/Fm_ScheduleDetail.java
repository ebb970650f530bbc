package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWebViewBase;

/**
 * A schedule's web page ("url", or the page of "pageID") with its answers and comments, for the schedule
 * web pages' bridge (FragmentWebViewBase): the page asks to hide the comment input while it writes.
 */
public class Fm_ScheduleDetail extends FragmentWebViewBase {
	private String url;

	/**
	 * The detail page of schedule page pageID, put into the query as a plain number.
	 */
	public static String getUrl(long pageID) {
		return "http://db.idolhub.example" + "/web/schedule/detail.do?pageID=" + pageID;
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		url = args.getString("url");
		// Without a "url" the page of "pageID" is loaded. A missing pageID reads as 0.
		if (url == null)
			url = getUrl(args.getLong("pageID"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (url != null)
			loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(initTitle());
	}

	/** hides the schedule's comment input while the page writes */
	public void hideCommentHelper() {
		// Only a ScheduleListBaseActivity has the comment input; under any other activity this
		// does nothing.
		if (getActivity() instanceof ScheduleListBaseActivity)
			((ScheduleListBaseActivity) getActivity()).hideCommentInputView();
	}

	@Override
	protected String initTitle() {
		return getString(R.string.scheduleDetail);
	}

	@Override
	protected boolean extraShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	protected void extraOnPageFinished(WebView view, String url) {
	}
}
