/*
 * Shows a popup, which can appear over the lock screen and wake the screen, telling the user that
 * a schedule with the title passed in the "title" extra was registered. The title is inserted into
 * an HTML string resource and rendered with Html.fromHtml beside the app logo. Confirm dismisses
 * the keyguard, cancels notification 1100 on BoardCommentNotiCtrl's manager, and opens the splash
 * action targeting the schedule list with the received page index plus reload and
 * from-notification flags. The static isLive flag is true only between onResume and onPause.
 */
package io.bluemoon.gcm.noti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;

import io.bluemoon.values.Values;

public class PopupScheduleRegisterdActivity extends Activity{
	public static boolean isLive						= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_schedule_registered);
		
		// getString returns null if "title" is absent, and that null is then passed into the
		// formatted resource below.
		String title = getIntent().getExtras().getString("title");
			
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		ImageView ivPopup = (ImageView)findViewById(R.id.ivPopup);		
		ivPopup.setImageResource(R.drawable.logo_72);
		
		TextView tvMessage 	= (TextView)findViewById(R.id.tvMessage);
		// The title fills the resource's format placeholder before HTML parsing, so any markup in
		// the title is interpreted as well.
		String html 		= getString(R.string.scheduleApproved_html, title);
		tvMessage.setText(Html.fromHtml(html));
	
		Button butConfirm 	= (Button)findViewById(R.id.butConfirm);
		butConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
				if(BoardCommentNotiCtrl.nm != null)
					BoardCommentNotiCtrl.nm.cancel(1100);
				
				Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
				
				// pageIndex is read from the launching intent at click time, and getInt yields 0
				// when the extra is absent.
				int pageIndex = getIntent().getExtras().getInt("pageIndex");
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("StartActivity", "fandom.intent.action.fxFandom.ScheduleListActivity");
				intent.putExtra("pageIndex", pageIndex);
				// isNeedReload and isFromNoti are sent as true so the schedule list is flagged to
				// refresh and to know it came from a notification.
				intent.putExtra("isNeedReload", true);
				intent.putExtra("isFromNoti", true);
				startActivity(intent);
				
				// Finishing keeps the popup off the back stack.
				finish();
			}
		});
		
		Button butCancel = (Button)findViewById(R.id.butCancel);
		butCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    if(Values.USE_GA)
	    	EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    if(Values.USE_GA)
	    	EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		isLive = true;
	}
	
	@Override
	protected void onPause(){
		// isLive is cleared before super.onPause.
		isLive = false;
		
	    super.onPause();
	}
}
