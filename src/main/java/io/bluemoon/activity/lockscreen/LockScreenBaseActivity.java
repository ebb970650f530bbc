/*
 * Runs a full-screen lock screen that shows over the keyguard, with a background pager, a clock, a
 * message bubble and a draggable pivot icon. Dragging the pivot reveals two targets. Releasing
 * over the menu target opens a list dialog whose row clicks go to the subclass's onDlgLvItemClick,
 * and releasing over the unlock target finishes the activity. The static flags isLive and doFinish
 * decide whether FinishTimer may close the screen. On listed device models, a quick double tap
 * locks the device through the device-policy service.
 */
package io.bluemoon.activity.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.dogmalabs.foregroundviews.FImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.values.Values;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LockScreenBaseActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, Fm_Dlg_Listview.DlgListviewOnItemClickListener {
	
	/**
	 * Set true in onCreate and false in onDestroy. FinishTimer reads it so it never finishes an
	 * activity that is already gone.
	 */
	public static boolean isLive = false;
	/**
	 * Cleared on start, restart and resume. FinishTimer finishes the activity only while it is
	 * true.
	 */
	public static boolean doFinish = true;

	/**
	 * Build.MODEL is checked for containing any of these substrings to decide whether the
	 * double-tap lock is enabled.
	 */
	public static final String[] arrKnockKnockModel = new String[]{"LG-F320", "LG-F400"};
	/**
	 * Static so that the window opened by one tap is seen by the next. It is true from the first
	 * tap until CntTimer finishes 300 ms later.
	 */
	private static boolean isKnock = false;
	
	//========================================================
	// Context
	//========================================================	
	private Context context;
	
	//========================================================
	// UI
	//========================================================	
		private RelativeLayout rlMessage;
			private FrameLayout flStarPf;
				private ImageView ivStarPf;
				private TextView tvStarName;
			
			private TextView tvMessage;
			
		private LinearLayout llTime;
			private TextView tvTime, tvDate;
	
		private FrameLayout flLsBG;
			private ViewPager vpLsBG;
			
			private LsBgAdapter lsBgAdapter;
		
		private FImageView ivLsPivot;
		
		private ImageView ivGoFandom, ivUnlock;
		
		private Timer timer;
		
		/**
		 * Screen size read once in initValues. resetPivotViewPos reads it, so initValues must run
		 * before the first onResume.
		 */
		private int windowwidth, windowheight;
		
		//------------------------------------
		// menu
		//------------------------------------
			private Fm_Dlg_Listview fm_Dlg_menu;
			private AdapMenu adapMenu;
	
	//========================================================
	// Values - Collections
	//========================================================
		private ArrayList<LockScreenImgDTO> arrayList = new ArrayList<LockScreenImgDTO>();
		
		/**
		 * Screen positions of the two drop targets' top-left corners, captured on each touch-down
		 * and used by checkIntersect.
		 */
		private int[] pos_goFandom = new int[2];
		private int[] pos_unLock = new int[2];
		
		public enum Dest {
			GoFandom, UnLock, None
		}
		
		/**
		 * Which target the finger is over during a drag. These flags pick the action on release
		 * and are cleared afterwards.
		 */
		private boolean isInGoFandom = false;
		private boolean isInUnLock = false;


	//========================================================
	// Values - General
	//========================================================
		private final int Dp_pivot = 90;
		/**
		 * Target size in dp, converted to pixels once in getDestSize.
		 */
		private final int Dp_dest = 80;
		
	//========================================================
	// Cache
	//========================================================
		private int pivotSize = -1;
		/**
		 * -1 marks a value not yet computed; the getters below fill these lazily on first use.
		 */
		private int destSize = -1;
		private float density = -1;
		private Drawable dForegroundColor = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		//========================================================
		// FINISH TIMER
		//========================================================
			private FinishTimer finishTimer = new FinishTimer(2000, 2000);

	//========================================================
	// Life Cycle - onCreate
	//========================================================
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_lockscreen);
        context = this.getApplicationContext();
        
		// Lets the activity appear above the keyguard and dismiss a keyguard that has no security.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		checkKnockKnock();
        
        initValues();
        initViews();
		
		isLive = true;

    }
	
	//========================================================
	// Check KnockKnock function
	//========================================================
	private void checkKnockKnock() {

		//--------------------------------
		// check device if knock knock is enabled.
		//--------------------------------
		boolean isEnableKnockKnock = false;
		for(String model : arrKnockKnockModel) {
			if(Build.MODEL.contains(model)) {
				isEnableKnockKnock = true;
				break;
			}
		}
     
		//--------------------------------------------------------
		// if device is enabled, set onTouchListener to all widgets in activity
		//--------------------------------------------------------
		if(isEnableKnockKnock) {
			// Touches that no child view consumes reach this listener. It returns true for every
			// event.
			getWindow().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTime = System.currentTimeMillis();
						break;
						
					case MotionEvent.ACTION_UP:
						// A knock is a press shorter than 300 ms whose checkKnock call falls
						// inside the 300 ms window opened by the previous knock. For example, two
						// quick taps close together lock the device, while a single tap only opens
						// the window.
						if((System.currentTimeMillis() - downTime) < 300 && checkKnock()) {
							DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);
							ComponentName adminReceiver = new ComponentName(LockScreenBaseActivity.this, FandomDeviceAdminReceiver.class);
							
							//--------------------------------
							// not activated admin
							//--------------------------------
							if (!devicePolicyManager.isAdminActive(adminReceiver)) {
								Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
								intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
								intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.knockKnockNeedApprove));
								startActivityForResult(intent, 1);
							} else {
								devicePolicyManager.lockNow();
							}
						}							
						break;
					}

					return true;
				}
			});
		}
	}
	
	/**
	 * Device-admin component that the double-tap lock asks to activate. Apart from returning a
	 * warning text when disabling is requested, its callbacks do nothing.
	 */
	public static class FandomDeviceAdminReceiver extends DeviceAdminReceiver {

		@Override
		public void onDisabled(Context context, Intent intent) {}
		
		@Override
		public void onEnabled(Context context, Intent intent) {}
		
		@Override
		public CharSequence onDisableRequested(Context context, Intent intent) {
			return "This is an optional message to warn the user about disabling.";
		}

		@Override
		public void onPasswordChanged(Context context, Intent intent) {}
		
		@Override
		public void onPasswordFailed(Context context, Intent intent) {}
		
		@Override
		public void onPasswordSucceeded(Context context, Intent intent) {}
		
	}
	
	@Override
	public void onBackPressed() {
		// back key does nothing on the lock screen
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Any pending self-finish is dropped whenever the screen comes back.
		finishTimer.cancel();
		
		doFinish = false;

		resetPivotViewPos();
		refreshMessageBox();
		
		//--------------------------------
		// setting clock refresh timer
		//--------------------------------
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(tvTime != null && tvDate != null) {
					LockScreenHelper.printTimeDate(LockScreenBaseActivity.this, tvTime, tvDate);
				}
			}
		}, 0, 5*1000);
	}
	

	@Override
	protected void onPause() {
		
		// destroy timer 
		if(timer != null) {
			// cancel stops future runs, and purge removes the cancelled task from the timer's
			// queue.
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}

	//========================================================
	// Life Cycle - onRestart
	//========================================================
	@Override
	protected void onRestart() {
		super.onRestart();
		
		doFinish = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		doFinish = false;
		
		//======================================================== 
		// Google Analytics
		//========================================================
		if(Values.USE_GA) {
			// Analytics runs only when Values.USE_GA is set, and activityStop in onStop pairs with
			// this start.
			EasyTracker.getInstance(this).activityStart(this);
			
			GAHelper.sendEvent("BASIC_", "LockScreen", "LockScreen", "" , 1L);
		}
	}
	
	@Override
	public void onStop() {
		
		//======================================================== 
		// Google Analytics
		//========================================================
		if(Values.USE_GA) {
			EasyTracker.getInstance(this).activityStop(this);
		}
		
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		isLive = false;
		super.onDestroy();
	}

	private void initValues() {
		windowwidth = DimUtil.getScreenWidth(this);
		windowheight = DimUtil.getScreenHeight(this);
	}
	
	public void initViews() {

		// Background
		flLsBG = (FrameLayout) findViewById(R.id.flLsBG);
		
		// Fills arrayList with the stored background entries. LsBgAdapter keeps this same list
		// reference.
		DBHandler.getInstance().getLockScreenImageList(LockScreenImgDTO.LsImgType.BG, arrayList);
		
		if(arrayList.size()>0) {
			flLsBG.setVisibility(View.VISIBLE);
			
			vpLsBG = (ViewPager) findViewById(R.id.vpLsBG);
			lsBgAdapter = new LsBgAdapter(this, arrayList);
			vpLsBG.setAdapter(lsBgAdapter);
			// Starting at item 50000 lets the looping adapter be swiped both ways. With three
			// images, the first page shown is 50000 % 3 = 2, the third image.
			vpLsBG.setCurrentItem(50000);
			vpLsBG.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					
					// Each page change refreshes the message bubble.
					refreshMessageBox();
				}

				@Override
				public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		} else {
			// With no backgrounds, the stubbed empty view is inflated and its text acts as a
			// button. onClick routes its tvEmpty id to the lock-screen settings action.
			flLsBG.setVisibility(View.GONE);
			
			View v = ((ViewStub)findViewById(R.id.vsLsBgEmpty)).inflate();
			TextView tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
			tvEmpty.setBackgroundResource(R.drawable.but_press_w_stroke);
			int _20dp = (int)DimUtil.getPxByDp(context, 20);
			tvEmpty.setPadding(_20dp, _20dp,_20dp, _20dp);
			tvEmpty.setOnClickListener(this);
		}
		
		//Pivot
		ivLsPivot = (FImageView) findViewById(R.id.ivLsPivot);
		ivLsPivot.setForeground(getResources().getDrawable(R.drawable.fg_ls_pivot));
		ivLsPivot.setBackgroundResource(R.drawable.fg_ls_pivot);
		ivLsPivot.setOnTouchListener(this);
		
		ivGoFandom = (ImageView) findViewById(R.id.ivGoFandom);
		ivUnlock = (ImageView) findViewById(R.id.ivUnlock);
		
		// MessageBox
		rlMessage = (RelativeLayout) findViewById(R.id.rlMessage);
		flStarPf = (FrameLayout) findViewById(R.id.flStarPf);
		ivStarPf = (ImageView) findViewById(R.id.ivStarPf);
		tvStarName = (TextView) findViewById(R.id.tvStarName);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		rlMessage.setOnClickListener(this);
		
		
		llTime = (LinearLayout) findViewById(R.id.llTime);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDate = (TextView) findViewById(R.id.tvDate);
		
		
		File pivotFile = LockScreenHelper.getImgFile(context, LockScreenImgDTO.LsImgType.Pivot);
		// A stored pivot image is loaded through the image loader as a file URI. Otherwise the
		// bundled drawable is used.
		if(pivotFile != null) {
			imageLoader.displayImage(AUIL_Util.addFileSchema(pivotFile), ivLsPivot);
		} else {
			ivLsPivot.setImageResource(R.drawable.fandom_bi);
		}
		
		LockScreenHelper.refreshStarProfile(context, ivStarPf);
		LockScreenHelper.setMessageStyle(context, rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Lock);

		
		LockScreenHelper.setClockFont(context, tvTime, tvDate, true);
		LockScreenHelper.setClockLocation(context, llTime, false);
	}
	
	
	
	/**
	 * Registered on the pivot only. Returning true for every action keeps the pivot receiving the
	 * whole gesture, so MOVE and UP follow the DOWN.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Darkens the background while dragging; ACTION_UP removes the overlay.
			flLsBG.setForeground(getForgroundColor());
			
			
			ivGoFandom.setVisibility(View.VISIBLE);
			ivUnlock.setVisibility(View.VISIBLE);
			
			Animation appear_left_up = AnimationUtils.loadAnimation(context, R.anim.anim_appear_left_up);
			Animation appear_right_up = AnimationUtils.loadAnimation(context, R.anim.anim_appear_right_up);
			
			ivGoFandom.startAnimation(appear_left_up);
			ivUnlock.startAnimation(appear_right_up);
			
			rlMessage.setVisibility(View.GONE);
			
			// Captured after the targets are made visible. isOverlap compares these with raw
			// finger coordinates, which share the same screen space.
			ivUnlock.getLocationOnScreen(pos_unLock);
			ivGoFandom.getLocationOnScreen(pos_goFandom);
			
			break;
		case MotionEvent.ACTION_UP:
			
			resetPivotViewPos();

			ivGoFandom.setVisibility(View.GONE);
			ivUnlock.setVisibility(View.GONE);
			
			rlMessage.setVisibility(View.VISIBLE);
			
			flLsBG.setForeground(null);
			

			// Only one action runs per release, and the menu wins if both flags are set. Both
			// flags and icons are then reset so the next drag starts clean.
			if(isInGoFandom) {
				
				showMenu();
				
			} else if(isInUnLock) {
				finish();
			}
			isInGoFandom = false;
			isInUnLock = false;
			ivGoFandom.setImageResource(R.drawable.icon_ls_menu);
			ivUnlock.setImageResource(R.drawable.icon_ls_lock);
			
			
			break;
			
		case MotionEvent.ACTION_MOVE:

			int x_cord = (int)event.getRawX();
			int y_cord = (int)event.getRawY();

			
			// Centres the pivot on the finger. The status bar height is subtracted because getRawY
			// is in screen coordinates while the margins start below the bar. For example, x 500
			// with a 180 px pivot gives lm 410, and on a 1080 px wide screen lm is capped at 900.
			int lm = x_cord - getPivotSize()/2;
			int tm = y_cord - getPivotSize()/2 - DimUtil.getStatusBarHeight(this);
			
			int sw = DimUtil.getScreenWidth(context);
			int sh = DimUtil.getScreenHeight(context);
			
			if(lm >= sw - getPivotSize()) {
				lm = sw - getPivotSize();
			}
			
			if(tm >= sh - getPivotSize() -  DimUtil.getStatusBarHeight(this)) {
				tm = sh - getPivotSize() -  DimUtil.getStatusBarHeight(this);
			}
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
			layoutParams.leftMargin = lm;
			layoutParams.topMargin = tm;
			v.setLayoutParams(layoutParams);
			
			// The hover icon is swapped only when the finger crosses into or out of a target, not
			// on every move event.
			switch(isOverlap(x_cord, y_cord)) {
			case GoFandom:
				if(!isInGoFandom) {
					isInGoFandom = true;
					ivGoFandom.setImageResource(R.drawable.icon_ls_menu_hover);
				}
				break;
			case UnLock:
				if(!isInUnLock) {
					isInUnLock = true;
					ivUnlock.setImageResource(R.drawable.icon_ls_lock_hover);
				}
				break;
			case None:
				
				if(isInGoFandom) {
					isInGoFandom = false;
					ivGoFandom.setImageResource(R.drawable.icon_ls_menu);
				} else if (isInUnLock) {
					isInUnLock = false;
					ivUnlock.setImageResource(R.drawable.icon_ls_lock);
				}
				
			}
				
			break;
		}
		return true;
	}
	/**
	 * Holds the double-tap window. Constructing one sets isKnock true, its finish clears it, and
	 * the tick callback is unused.
	 */
	static class CntTimer extends CountDownTimer {
		public CntTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			isKnock = true;
		}

		@Override
		public void onFinish() {
			isKnock = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {/*dummy method*/}
	}
	
	private long downTime = 0;
	/**
	 * The first tap starts a 300 ms CntTimer and returns false. Any tap while that timer is still
	 * running returns true.
	 */
	private boolean checkKnock() {
		if(isKnock == false) {
			CntTimer timer = new CntTimer(300, 300);
			timer.start();
			return false;
		} else {
			return true;
		}
	}
	private void showMenu() {

		// The dialog and adapter are built once and reused. Row clicks come back to this activity
		// through onDlgLvItemClick.
		if(fm_Dlg_menu == null) {
			adapMenu = new AdapMenu(context);
			fm_Dlg_menu = DialogUtil.getInstance().makeListView(adapMenu);
			fm_Dlg_menu.setOnItemClickListener(this);
		}
		fm_Dlg_menu.show(getSupportFragmentManager(), "listView");
		
	}

	private Dest isOverlap(int x, int y) {
		
		// The menu target is tested first, so a point inside both targets counts as GoFandom.
		if(checkIntersect(pos_goFandom, x,y)) {
			return Dest.GoFandom;
		} else if(checkIntersect(pos_unLock, x,y)) {
			return Dest.UnLock;
		} else {
			return Dest.None;
		}
	}
	
	private boolean checkIntersect(int[] dest, int x,int y) {

		int r1left = dest[0];
		int r1right = dest[0] + getDestSize();
		int r1top = dest[1];
		int r1bottom = dest[1] + getDestSize();
		
		// Strict comparisons exclude the edges. For example, a target at (100, 200) with an 80 dp
		// size at density 2 (160 px) matches x from 101 to 259 and y from 201 to 359.
		return (r1left < x && r1right > x)
			&& (r1top < y && r1bottom > y);
	}

	//========================================================
	// Size Function
	//========================================================
	private int getPivotSize() {
		
		if(pivotSize == -1) {
			// At density 2.0 the 90 dp pivot becomes 180 px; the cast drops any fraction.
			pivotSize = (int)(Dp_pivot * getDensity());
		}
		return pivotSize;
	}
	
	private int getDestSize() {
		if(destSize == -1) {
			destSize = (int)(Dp_dest * getDensity());
		}
		return destSize;
	}
	
	private float getDensity() {
		if(density == -1) {
			density = DimUtil.getDensity(this);
		}
		return density;
	}
	
	
	private void resetPivotViewPos() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLsPivot.getLayoutParams();

		// Centres the pivot horizontally and sets its top 110 dp above the window bottom, less the
		// status bar. For example, a 1080 px width and a 180 px pivot give a left margin of 450.
		lp.setMargins((windowwidth - getPivotSize())/2, (int) (windowheight - 110*getDensity()-  DimUtil.getStatusBarHeight(this)),0,0);
		ivLsPivot.setLayoutParams(lp);
	}

	private Drawable getForgroundColor() {
		
		if(dForegroundColor == null) {
			// Built once and reused as the translucent dark overlay set while dragging.
			dForegroundColor = new ColorDrawable(0xCC000000);
		}
		return dForegroundColor;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// These keys are consumed by returning true. Every other key returns false and is not
		// handled here.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_CAMERA
			|| keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return false;
	}

	//========================================================
	// FINISH TIMER
	//========================================================
	class FinishTimer extends CountDownTimer {
		public FinishTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishes only if, when the 2000 ms run out, the activity is still alive, the screen
			// is on and doFinish is set. onResume cancels a pending run.
			boolean isScreenOn = CommonUtil.isScreenOn(context);

			if(isLive && isScreenOn && doFinish) {
				LockScreenBaseActivity.this.finish();
			}
		}

		
		@Override
		public void onTick(long millisUntilFinished) {/*dummy method*/}
	}
	
	@Override
	public void onClick(View view) {

		int id = view.getId();
		if(id==R.id.rlMessage) {
			refreshMessageBox();
		} else if(id==R.id.tvEmpty) {
			// The settings screen is reached by its intent action and goes through
			// startActivityWithComponent, so the lock screen also finishes.
			startActivity("fandom.intent.action.fxFandom.LockScreenFactoryActivity");
		}
	}
	
	private void refreshMessageBox() {
		// When the bubble is turned off, only the profile frame is hidden and the message views
		// keep their last content.
		boolean isShowBubble = LockScreenHelper.getShowBubble(context);

		if(isShowBubble){
			LockScreenHelper.refreshMessageBox(context, isShowBubble, tvStarName, tvMessage, false);
		} else {
			flStarPf.setVisibility(View.GONE);
		}
	}
	/**
	 * Start activity via implicit Intent(action)
	 * 
	 * 
	 * @param actionName
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void startActivity(String actionName) {
		Intent i = new Intent(actionName);
		startActivityWithComponent(i);
	}
	
	void startActivity(Class<?> c) {
		Intent i = new Intent(this, c);
		startActivityWithComponent(i);
	}
	
	private void startActivityWithComponent(Intent i) {

		// CLEAR_TASK needs API 11, so older versions fall back to NO_HISTORY and
		// EXCLUDE_FROM_RECENTS. setFlags replaces any flags the intent already had.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			i.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else { 
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}
    	startActivity(i);
    	// The lock screen finishes right after handing off, so it does not remain beneath the
    	// opened screen.
    	finish();
	}
	
}
