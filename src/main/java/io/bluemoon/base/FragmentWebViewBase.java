/*
 * Hosts a JavaScript-enabled WebView inside a fragment, with pull-to-refresh and a bridge object
 * that lets page scripts drive native screens, sharing and date/time pickers. Every page load goes
 * through loadUrl, which sends the current login session both in the user agent string and as
 * request headers. The view client lets the shared base client decide on URL interception first,
 * then defers to the subclass, and stops the refresh spinner when a page finishes. Picker results
 * and other native events reach the page by loading a javascript: URL that calls a function name
 * supplied by the page. initViews must run before any load, since it builds the user agent prefix
 * that loadUrl appends to.
 */
package io.bluemoon.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.bluemoon.activity.eachStar.ImageZoomViewActivity;
import io.bluemoon.activity.schedule.Fm_AnswerList;
import io.bluemoon.activity.schedule.Fm_ScheduleDetail;
import io.bluemoon.activity.schedule.ScheduleActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.write.WriteScheduleAnswerActivity;
import io.bluemoon.db.dto.ScheduleAnswerDTO;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FragmentWebViewBase extends FragmentWithAllowBackPressed implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Snapshot of the session ID taken when the fragment is constructed; onResume compares it with
	 * the live value to detect a login change.
	 */
	private String sessionID = MainUserCtrl.getInstance().getSessionID();
	
	protected WebView webView;
	protected SwipeRefreshLayout swipeLayout;
	protected String userAgentString; 
	
	/**
	 * Starts true; onResume reloads on a session change only while this is false, and
	 * updateSchedule sets it back to true.
	 */
	protected boolean reloadOnResume = true;
	/**
	 * One picker per fragment, so a later selectDate or selectTime call replaces the callback
	 * target stored by an earlier one.
	 */
	private DateTimePicker dateTimePicker = new DateTimePicker();
	
	public FragmentWebViewBase() {
		super(R.layout.fm_webview_base);
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

	@Override
	public void onResume(){
		super.onResume();
		// If no session existed at construction this stays null, so a later login never triggers
		// the reload below.
		if (sessionID != null) {
			if (!sessionID.equals(MainUserCtrl.getInstance().getSessionID())) {
				sessionID = MainUserCtrl.getInstance().getSessionID();
				
				if (!reloadOnResume) {
					reload();						
				}
			}
		}
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		webView = (WebView) v.findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient(getRealActivity(), this));
		webView.setWebChromeClient(new CustomWebChromeClient());
		// The bridge is exposed to page scripts under the global name android, so the page calls
		// methods such as android.viewImage(url).
		webView.addJavascriptInterface(new WebViewBridge(getRealActivity(), this), "android");

		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setEnabled(true);
		
		// Captured once from the default agent; loadUrl appends the session part on every load, so
		// the prefix must not already contain it.
		userAgentString = webView.getSettings().getUserAgentString() + "FandomWebView;";
	}
	
	@Override
	public void onRefresh() {
		// Cleared again in onPageFinished; if the reload never finishes the spinner keeps showing.
		swipeLayout.setRefreshing(true);
		reload();
	}
	
	protected void reload() {
		if (webView != null) {
			// Reloads whatever URL is currently shown, passing again through loadUrl so the
			// headers carry the current session.
			loadUrl(webView, webView.getUrl());			
		}
	}
	
	public void loadUrl(String url) {
		loadUrl(webView, url);
	}
	
	protected void loadUrl(WebView view, String url) {
		if (view != null) {
			// With session abc the agent becomes the default agent, then
			// FandomWebView;JSESSIONID=abc; so the server can read the session even where headers
			// are not sent.
			view.getSettings().setUserAgentString(userAgentString + "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID() + ";");
			Map<String, String> headers = new HashMap<String, String>();
			// The session is sent both as a cookie header and as a separate sessionID header.
			headers.put("Cookie", "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID());
			headers.put("sessionID", MainUserCtrl.getInstance().getSessionID());
			
			view.loadUrl(url, headers);
		}
	}
	
	/**
	 * Returns true when a history step was taken, false so the caller can handle the back press
	 * itself.
	 */
	public boolean goBack(){
		boolean result = false;
		if(webView.canGoBack()) {
			webView.goBack();
			result = true;
		}
		
		return result;
	}
	
	protected abstract String initTitle();
	protected abstract boolean extraShouldOverrideUrlLoading(WebView view, String url);
	protected abstract void extraOnPageFinished(WebView view, String url);
	

	private class CustomWebViewClient extends CustomWebViewClientBase {
		public CustomWebViewClient(FandomBaseActivity activity, FragmentBase fm) {
			super(activity, fm);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The shared base client gets the first chance to handle the URL; the subclass hook
			// runs only when it declines.
			boolean result = super.shouldOverrideUrlLoading(view, url); 
			if (result == false) {
				result = extraShouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the pull-to-refresh animation started in onRefresh, so every finished load, not
			// only a refresh, clears it.
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
			
			extraOnPageFinished(view, url);
		}
	}
	
	
	/**
	 * Methods marked JavascriptInterface are called on a WebView background thread, which is why
	 * those that touch activities or views post their work with runOnUiThread.
	 */
	private class WebViewBridge {
		private FandomBaseActivity activity;
		private FragmentWebViewBase fragment;
		
		public WebViewBridge(FandomBaseActivity activity, FragmentWebViewBase fragment) {
			this.activity = activity;
			this.fragment = fragment;
		}
		
		@JavascriptInterface
		public void openInDefaultBrowser(String url){
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			// Hands the URL to the system as a browsable view intent instead of loading it in this
			// WebView.
			FragmentWebViewBase.this.startActivity(i);
		}
		
		@JavascriptInterface
		public void viewImage(String url) {
			if (activity != null) {
				final Bundle b = new Bundle();
				b.putString("url", url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtil.startActivity(activity, ImageZoomViewActivity.class, b);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void addSchedule(final String date_yyMMdd) {
			if (activity != null && activity instanceof ScheduleActivity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The local variable shadows the field; the instanceof check in the caller
						// makes this cast hold.
						ScheduleActivity activity = (ScheduleActivity) WebViewBridge.this.activity;
						activity.addSchedule(WebViewBridge.this.activity, date_yyMMdd);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void login() {
			MainUserCtrl.getInstance().logonCheck(activity);
		}

		@JavascriptInterface
		public void viewScheduleAnswer(final String qID, final String pageID, final String title) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Bundle args = new Bundle();
						// Both ids arrive as strings from the page; a non-numeric value throws
						// inside this runnable.
						args.putString("url", Fm_AnswerList.getUrl(Long.parseLong(qID), Long.parseLong(pageID)));
						args.putString("title", title);
						activity.replaceMainFragment(Fm_AnswerList.class, args, true, true);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void addScheduleAnswer(String qID, String pageID) {
			if (activity != null && fragment != null) {
				try {
					// A non-numeric id throws here and falls through to the toast instead of
					// opening the editor.
					long _qID = Long.parseLong(qID);
					long _pageID = Long.parseLong(pageID);
					
					WriteScheduleAnswerActivity.addAnswer(activity, fragment, _qID, _pageID);
				} catch (Exception e) {
					DialogUtil.getInstance().showToast(activity, R.string.alertDuringWriteInformation);
				}
			}
		}
		
		@JavascriptInterface
		public void updateScheduleAnswer(String json) {
			try {
				JSONObject object = new JSONObject(json);
				ScheduleAnswerDTO dto = new ScheduleAnswerDTO();
				// getLong throws when aID is missing, which also ends in the toast; a missing
				// content becomes an empty string through optString.
				dto.aID = object.getLong("aID");
				dto.content = object.optString("content");
				JSonMessageUtil.parseContentsFromJson(dto, dto.content);
				
				WriteScheduleAnswerActivity.updateAnswer(activity, fragment, dto);
			} catch (Exception e) {
				DialogUtil.getInstance().showToast(activity, R.string.alertDuringWriteInformation);
			}
		}
		
		@JavascriptInterface
		public void selectDate(String date_yyyyMMdd, String function) {
			if (dateTimePicker != null) {
				dateTimePicker.showDatePicker(activity, fragment, date_yyyyMMdd, function);
			}
		}
		
		@JavascriptInterface
		public void selectTime(String time_HHmmss, String function) {
			if (dateTimePicker != null) {
				dateTimePicker.showTimePicker(activity, fragment, time_HHmmss, function);
			}
		}
		
		@JavascriptInterface
		public void finishAddSchedule() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onBackPressed();
						DialogUtil.getInstance().showToast(activity, R.string.dayScheduleInputGuide);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void updateSchedule(final String pageID) {
			if (activity != null && activity instanceof ScheduleActivity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Long pID = Long.parseLong(pageID);
							if (pID != null) {
								// Set before handing the page id to the schedule activity, so the
								// session-change reload in onResume is skipped.
								reloadOnResume = true;
								((ScheduleActivity)activity).updateSchedule(pID);
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void finishUpdateSchedule() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onBackPressed();
					}
				});
			}
		}
		
		@JavascriptInterface
		public void onBackPressed() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onBackPressed();
					}
				});
			}
		}
		
		@JavascriptInterface
		public void closeFragment() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Schedule screens get their own back handling; any other activity gets
						// the normal back press.
						if (activity instanceof ScheduleActivity) {
							((ScheduleActivity)activity).onActivityBackPressed();
						} else {
							activity.onBackPressed();
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void hideCommentHelper() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fragment instanceof Fm_ScheduleDetail) {
							((Fm_ScheduleDetail)fragment).hideCommentHelper();
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void viewUserPage(final String userID, final String userImg, final String userName) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A bad user id is swallowed and no page opens.
							long _userID = Long.parseLong(userID);
							
							UserPageActivity.startUserPage(activity, _userID, userImg, userName);
						} catch (Exception e) {
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void share(final String type, final String text, final String url, final String image) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context =  activity;
						String shareText;
						// Unknown type strings fall to the default branch and nothing is shared.
						switch (type) {
							case "kakao" :
								// The first two types share a single text line built as text, a
								// colon separator, then the URL.
								shareText = text + " : " + url;
								SNSShareHelper.getInstance().sharePlainTextForKakaoTalk(context, shareText);
								
								break;
							case "more" :
								shareText = text + " : " + url;
								SNSShareHelper.getInstance().sharePlainText(context, shareText, null);
								
								break;
							// This type passes the URL, text and image separately, plus the
							// package name, version and app name.
							case "kakaostory" :
								SNSShareHelper.getInstance().shareKakaoStory(
										context, 
										url, 
										context.getPackageName(), 
										CommonUtil.getVersion(context), 
										activity.getString(R.string.app_name), 
										text, 
										activity.getString(R.string.app_name),
										image);
								
								break;
							default :
								break;
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Remembers the activity, fragment and page callback name from the last show call, then
	 * returns the chosen value to the page by calling that function.
	 */
	public static class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

		FandomBaseActivity activity;
		FragmentWebViewBase fragment;
		String function;
		
		public void showDatePicker(FandomBaseActivity activity, FragmentWebViewBase fragment, String date_yyyyMMdd, String function) {
			// An empty date string shows no dialog, and the page never gets a callback.
			if (activity == null || StringUtil.isEmpty(date_yyyyMMdd)) {
				return;
			}
			
			this.activity = activity;
			this.fragment = fragment;
			this.function = function;

			Calendar cal = DateUtil.strToCalendar(date_yyyyMMdd);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
			datePickerDialog.setVibrate(true);
			// Years outside the range set here are not offered in the picker.
			datePickerDialog.setYearRange(2000, 2029);
			datePickerDialog.show(activity.getSupportFragmentManager(), "datePicker");
		}
		
		public void showTimePicker(FandomBaseActivity activity, FragmentWebViewBase fragment, String time_HHmmss, String function) {
			if (activity == null || StringUtil.isEmpty(time_HHmmss)) {
				return;
			}
			
			this.activity = activity;
			this.fragment = fragment;
			this.function = function;
			
			try {
				// Input must match hours:minutes:seconds; a parse failure is swallowed and no
				// dialog appears.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Date date = sdf.parse(time_HHmmss);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
		
				// The last argument turns off 24-hour mode.
				TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, (int)hour, (int)min, false);
				timePickerDialog.show(activity.getSupportFragmentManager(), "timePicker");
			} catch (ParseException e) {
			}
		}
		
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year,
				int month, int day) {
			// The page callback runs only when the page supplied a function name.
			if (fragment != null && !StringUtil.isEmpty(function)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				// The month arrives zero-based as Calendar expects, so index 2 formats as 03 in
				// the output.
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, day);
				String date = DateUtil.calendarToStr(cal, "yyyy-MM-dd");
				// With function setDate the loaded URL is javascript:setDate("2024-03-05"), which
				// runs the page function with the quoted date.
				fragment.loadUrl("javascript:" + function + "(\"" + date + "\")");
			}
		}

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			if (fragment != null && !StringUtil.isEmpty(function)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				// Seconds are always written as 00, so 14 and 5 become 14:05:00.
				String time = DateUtil.calendarToStr(cal, "HH:mm:00");
				
				fragment.loadUrl("javascript:" + function + "(\"" + time + "\")");
			}
			
		}
	}
	
	private class CustomWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// Replaces the plain WebView alert with a dialog titled by the subclass's initTitle.
			new AlertDialog.Builder(view.getContext())
			.setTitle(initTitle())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming releases the page script waiting on the alert; the dialog
							// is not cancelable, so OK is the only way out.
							result.confirm();
						}
					})
			.setCancelable(false)
			.create()
			.show();
			// Returning true tells the WebView the alert is handled here, so it shows no dialog of
			// its own.
			return true;
		}
	}

	
}
