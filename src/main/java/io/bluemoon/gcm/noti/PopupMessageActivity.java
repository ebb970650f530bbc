/*
 * Shows a comment-notification popup that can appear over the lock screen and turn the screen on,
 * filled from the launching intent's extras: fandom info, the comment message and its parent
 * message. The commenter's profile image is always loaded, but the name and comment text appear
 * only when the preview preference is on; otherwise a generic title and arrival text are shown.
 * Confirm dismisses the keyguard, cancels notification 1100 on BoardCommentNotiCtrl's manager, and
 * opens the splash action with the per-star screen named as its start target. Cancel just closes,
 * and the alarm-setting button opens the push settings dialog.
 */
package io.bluemoon.gcm.noti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

public class PopupMessageActivity extends FragmentActivity{
	/**
	 * Public and static so any code in the process can tell whether this popup is in the
	 * foreground; it is true only between onResume and onPause.
	 */
	public static boolean isLive						= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_message);
		
		// The intent must carry extras, and "commentMessage" is required because commentMsg is
		// dereferenced below; the fandom info and parent message are only forwarded when the user
		// confirms.
		FandomInfoBaseDTO fandomInfoBaseDTO = (FandomInfoBaseDTO)getIntent().getExtras().getParcelable(FandomInfoBaseDTO.CLASS_NAME);
		MessageDTO commentMsg 				= (MessageDTO)getIntent().getExtras().get("commentMessage");
		MessageDTO parentMsg 				= (MessageDTO)getIntent().getExtras().get("parentMessage");
		
		// show over the lock screen and turn the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		ImageView ivUser = (ImageView)findViewById(R.id.ivUser);
		
		// A null path from getFullProfileImgPath selects the bundled empty-profile drawable
		// instead of a network load.
		String url = LocalUtil.getFullProfileImgPath(commentMsg.upImgUrl, LocalUtil.Size.Large);
		if(url != null){
			ImageLoader.getInstance().displayImage(url, ivUser, AUIL_Options.getUserProfileCircleOptions());
		}else{
			ivUser.setImageResource(R.drawable.icon_profile_img_empty);
		}
		
		TextView tvUserID 	= (TextView)findViewById(R.id.tvUserID);
		TextView tvMessage 	= (TextView)findViewById(R.id.tvMessage);
		
		// With preview off, neither the sender's name nor the content reaches the screen, even
		// over the lock screen.
		boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(this);
		if(isPreview){
			tvUserID.setText(commentMsg.name);
			
			ViewUtil.checkBubbleText(this, tvMessage, commentMsg.content, R.color.blue4);
		}
		else{
			tvUserID.setText(R.string.app_name);
			tvMessage.setText(R.string.messageArrive);
		}
		
		Button butConfirm = (Button)findViewById(R.id.butConfirm);
		butConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the keyguard before launching lets the next screen open without a
				// manual unlock when the lock is not secure.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
				if(BoardCommentNotiCtrl.nm != null)
					BoardCommentNotiCtrl.nm.cancel(1100);
				
				// CLEAR_TOP with SINGLE_TOP means that, if the splash activity is already in the
				// task, activities above it are removed and the existing instance receives this
				// intent through onNewIntent.
				Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("StartActivity", "fandom.intent.action.fxFandom.EachStarActivity");
				intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
				// extraRun is fixed at 1 here, whereas the SNS popup forwards whatever value it
				// received.
				intent.putExtra("extraRun", 1);
				intent.putExtra("parentMessage", parentMsg);
				
				startActivity(intent);
				
				// Finishing keeps the popup off the back stack, so Back from the opened screen
				// does not return to it.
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
		
		Button butAlarmSetting = (Button)findViewById(R.id.butAlarmSetting);
		butAlarmSetting.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fm_Dlg_PushAlarmSetting dlg = new Fm_Dlg_PushAlarmSetting();
				dlg.show(getSupportFragmentManager(), "Fm_Dlg_PushAlarmSetting");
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
		// isLive is cleared before super.onPause, so the flag is already false while the pause
		// proceeds.
		isLive = false;
		
	    super.onPause();
	}
}
