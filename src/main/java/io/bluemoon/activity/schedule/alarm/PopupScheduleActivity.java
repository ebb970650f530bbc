/*
 * Shows a fired schedule in a small window that turns the screen on and appears above the lock
 * screen. Confirm dismisses the keyguard, clears the schedule notification and opens the schedule
 * list with the same extras the notification uses; Close only finishes. The static isLive flag is
 * read by AlarmReceiver to decide between this popup and a toast.
 */
package io.bluemoon.activity.schedule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.values.Values;

public class PopupScheduleActivity extends Activity {

	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup_schedule_message);

		// Filled by AlarmReceiver under the key "ScheduleDTO".
		final ScheduleDTO scheduleDTO = (ScheduleDTO)getIntent().getExtras().get("ScheduleDTO");

		// Wakes the screen and lets the window appear over the keyguard without unlocking it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | // 스크린 컨트롤
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		LinearLayout llMain = (LinearLayout)findViewById(R.id.llMain);
		llMain.setBackgroundResource(R.drawable.common_cell_top_blue);

		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		TextView tvCategoryAndMems = (TextView)findViewById(R.id.tvCategoryAndMems);
		TextView tvTime = (TextView)findViewById(R.id.tvTime);
		TextView tvPlace = (TextView)findViewById(R.id.tvPlace);

		FrameLayout flDescription = (FrameLayout)findViewById(R.id.flDescription);
		flDescription.setBackgroundResource(R.drawable.common_cell_mid);
		TextView tvDescription = (TextView)findViewById(R.id.tvDescription);

		ShowDayScheduleHelper.setContent(null, scheduleDTO, tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription,
				flDescription, null, null, true);

		Button butConfirm = (Button)findViewById(R.id.butConfirm);
		butConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Asks the system to dismiss the keyguard so the schedule list can appear after
				// this window closes.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

				NotificationScheduleController.cancel(PopupScheduleActivity.this);

				// Same action, flags and extras as the notification's content intent, so both
				// routes open the list the same way.
				Intent intent = new Intent("fandom.intent.action.fxFandom.ScheduleListActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ScheduleDTO", scheduleDTO);
				intent.putExtra("isNeedReload", true);
				intent.putExtra("isFromNoti", true);
				startActivity(intent);

				finish();
			}
		});

		Button butClose = (Button)findViewById(R.id.butClose);
		butClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Analytics start and stop calls happen only when Values.USE_GA is on.
		if (Values.USE_GA) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (Values.USE_GA) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isLive = true;
	}

	@Override
	protected void onPause()
	{
		// Cleared before super.onPause so the flag is already false while the activity leaves the
		// foreground.
		isLive = false;
		super.onPause();
	}

}
