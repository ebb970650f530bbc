/*
 * Shows a popup for an incoming private note that can appear over the lock screen and turn the
 * screen on. The note and view references are kept in fields because onNewIntent reuses them: a
 * later note delivered to the running instance replaces noteDTO, refreshes the name and text, and
 * rebinds both buttons. The confirm handler set in onCreate opens the note screen's action
 * directly, while the one set in onNewIntent goes through the splash action with the note screen
 * as its start target. Both cancel notification 199106 on NoteNotiCtrl's manager. The static
 * isLive flag is true only while the popup is resumed.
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
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

public class PopupNoteActivity extends FragmentActivity{
	public static boolean isLive						= false;
	
	/**
	 * Replaced by onNewIntent; the click handlers read this field when clicked, not when created,
	 * so confirm always sends the most recently received note.
	 */
	private NoteDTO noteDTO;
	/**
	 * The views are held in fields so onNewIntent can update them without looking them up again.
	 */
	private ImageView ivUser;
	private TextView tvUserID;
	private TextView tvMessage;
	private Button butConfirm;
	private Button butCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_note);
		
		// The "NoteDTO" extra is required: senderImgUrl, senderName and content are read from it
		// below.
		noteDTO	= (NoteDTO)getIntent().getExtras().get("NoteDTO");
		
		// show over the lock screen and turn the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		ivUser = (ImageView)findViewById(R.id.ivUser);
		String url = LocalUtil.getFullProfileImgPath(noteDTO.senderImgUrl, LocalUtil.Size.Large);
		// A null profile path falls back to the bundled empty-profile drawable.
		if(url != null){
			ImageLoader.getInstance().displayImage(url, ivUser, AUIL_Options.getUserProfileCircleOptions());
		}else{
			ivUser.setImageResource(R.drawable.icon_profile_img_empty);
		}
		
		tvUserID 	= (TextView)findViewById(R.id.tvUserID);
		tvMessage 	= (TextView)findViewById(R.id.tvMessage);
		
		boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(this);
		// With preview off, the app name and a generic arrival text replace the sender and
		// content.
		if(isPreview){
			tvUserID.setText(noteDTO.senderName);
			ViewUtil.checkBubbleText(this, tvMessage, noteDTO.content, R.color.blue4);
		}
		else{
			// getString followed by setText has the same effect as setText with the resource id
			// used in onNewIntent.
			tvUserID.setText(getString(R.string.app_name));
			tvMessage.setText(R.string.messageArrive);
		}
		
		butConfirm = (Button)findViewById(R.id.butConfirm);
		butConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the keyguard lets the note screen open without a manual unlock when
				// the lock is not secure.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
				if(NoteNotiCtrl.nm != null)
					NoteNotiCtrl.nm.cancel(199106);
				
				// CLEAR_TOP with SINGLE_TOP reuses an existing note screen in the task, delivering
				// this intent to it and removing the activities above it.
				Intent intent = new Intent("fandom.intent.action.fxFandom.NoteActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("NoteDTO", noteDTO);
				// ShowKeyboard false is passed so the opened note screen is told not to raise the
				// keyboard.
				intent.putExtra("ShowKeyboard", false);
				startActivity(intent);
				
				// Finishing keeps the popup off the back stack.
				finish();
			}
		});
		
		butCancel = (Button)findViewById(R.id.butCancel);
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
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        // getIntent() would still return the original intent unless setIntent is called, so the
        // new note is read from the parameter instead.
        noteDTO	= (NoteDTO)intent.getExtras().get("NoteDTO");
		
		boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(this);
		if(isPreview){
			tvUserID.setText(noteDTO.senderName);
			ViewUtil.checkBubbleText(this, tvMessage, noteDTO.content, R.color.blue4);
		}
		else{
			tvUserID.setText(R.string.app_name);
			tvMessage.setText(R.string.messageArrive);
		}
		
		// This listener replaces the one from onCreate. It routes through the splash action with
		// "StartActivity" naming the note screen, and forwards the same note and keyboard extras.
		butConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
				if(NoteNotiCtrl.nm != null)
					NoteNotiCtrl.nm.cancel(199106);
				
				Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("StartActivity", "fandom.intent.action.fxFandom.NoteActivity");
				intent.putExtra("NoteDTO", noteDTO);
				intent.putExtra("ShowKeyboard", false);
				
				startActivity(intent);
				
				finish();
			}
		});
		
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
