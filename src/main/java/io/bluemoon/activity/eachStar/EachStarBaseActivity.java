/*
 * Hosts the screen for one artist. On creation it installs a custom action bar, places the main
 * tab fragment in flMain and sends a visit request at most once per day. It then acts on launch
 * extras: it hands off to the schedule or image list, opens a star-time dialog or opens a comment
 * view. The title arrow and subtitle follow whether the tab strip is expanded, a choice kept in
 * shared preferences and applied through a delayed runnable. Later intents either switch tabs or
 * show a tappable Crouton banner. Board callbacks are passed on to every timeline fragment held by
 * the main fragment's pager adapter.
 */
package io.bluemoon.activity.eachStar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activities.AddMessageActivity;
import io.bluemoon.activity.addicted.AddictedBaseActivity;
import io.bluemoon.activity.artistlist.ArtistListBaseActivity;
import io.bluemoon.activity.schedule.ScheduleListBaseActivity;
import io.bluemoon.activity.startime.Fm_Dlg_StarTime;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.gcm.noti.BoardCommentNotiCtrl;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.POST_FILTER;
import io.bluemoon.values.Values;

import java.util.Map;

public abstract class EachStarBaseActivity extends TimeLineBaseActivity {
	private TextView tvMsg, tvCount;
	private ViewGroup vgCustomCrouton;

	/**
	 * Static, so the banner counter is shared by every instance of this activity; it grows by one
	 * per banner in showCroutonMsg and returns to 0 only when a banner is tapped.
	 */
	public static int iNotiCount = 0;
	/**
	 * Set true in onResume and false in onPause; being static, it holds the state of whichever
	 * instance was last resumed or paused.
	 */
	public static boolean isLive = true;

	/**
	 * Null until the first onResume, so the first resume only records the status and triggers no
	 * adapter refresh.
	 */
	protected Boolean lastAddictStatus = null;
	protected boolean currAddictStatus = false;

	Fm_EachStarMain fm_EachStarMain;

	protected ImageView ivTitleArrow;
	protected View butShowTabToggle;

	protected final int START_TAB_POSITION_DEFAULT = 0;
	protected final int START_TAB_POSITION_COMBINE_FANDOM = 1;
	protected int startTabPosition = START_TAB_POSITION_DEFAULT;
	TextView tvTitle, tvSubTitle;
	/**
	 * Last visibility requested through showSubTitle(boolean); the no-argument showSubTitle
	 * applies it again.
	 */
	boolean isShowSubTitle = false;

	public EachStarBaseActivity() {
		// Passes the layout, the container id that fragments are swapped into and the navigation
		// item to the base class.
		super(R.layout.activity_eachstar, R.id.flMain, GnbItem.ETC);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar layout is set before initViews, which looks up butShowGnb, the id passed
		// here, together with the other title views.
		setCustomActionBar(R.layout.ab_each_star, R.id.butShowGnb);
		initViews();
		showMain();
		tryVisitCount();

		// The schedule and image flags each hand off to another activity and return early, which
		// also skips the notification cancel below.
		if (hasExtraRun()) {
			Bundle data = getIntent().getExtras();
			if (data.getBoolean("StartSchedule", false)) {
				ScheduleListBaseActivity.startActivity(this, getFandomInfoBaseDTO(), data);
				return;
			}
			if (data.getBoolean("StartImage", false)) {
				ArtistListBaseActivity.startActivity(this, getFandomInfoBaseDTO());
				return;
			}
			// Runs the pending transaction from showMain, so the main fragment is attached before
			// a dialog or comment view is shown over it.
			getSupportFragmentManager().executePendingTransactions();
			if (extraRun == 6) { // the star time alarm (StarTimeAlarmReceiver)
				StarTimeDTO starTimeDTO = data.getParcelable(StarTimeDTO.NAME);
				Fm_Dlg_StarTime.newInstance(this, starTimeDTO).show(getSupportFragmentManager(), "Fm_Dlg_StarTime");
			} else {
				// Any other extra run is read as an alarm bundle; missing keys leave parentMsg
				// null and refreshHeader false.
				FromAlarmBundle alarmBundle = new FromAlarmBundle(data);
				showCommentView(alarmBundle.parentMsg, alarmBundle.refreshHeader);
			}
		}

		// 노티피케이션 바 제거
		if (BoardCommentNotiCtrl.nm != null) {
			// Cancels the notification posted under id 1100, only when the shared manager has been
			// created.
			BoardCommentNotiCtrl.nm.cancel(1100);
		}
	}

	@Override
	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	@Override
	public void setSubTitle(int resid) {
		tvSubTitle.setText(resid);
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);

		ImageView butShowGnb = (ImageView) findViewById(R.id.butShowGnb);
		butShowTabToggle = findViewById(R.id.butShowTabToggle);
		ivTitleArrow = (ImageView) findViewById(R.id.ivTitleArrow);

		if (isTop) { // 최상위 Activity만 NavigationDrawer
			butShowGnb.setImageResource(R.drawable.ab_gnb);
		} else {
			butShowGnb.setImageResource(R.drawable.ab_back);
		}

		butShowGnb.setOnClickListener(this);
		butShowTabToggle.setOnClickListener(this);
	}

	@Override
	public void showLikeListView(MessageDTO dto) {
		super.showLikeListView(dto);
		butShowTabToggle.setEnabled(false);

		tvSubTitle.setVisibility(View.GONE);
		ivTitleArrow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before dispatch; ids other than the two action bar
		// buttons go to the base class.
		CommonUtil.hideKeyboard(this, etComment);
		int id = v.getId();
		if (id == R.id.butShowGnb) {
			onShowGnbClicked(isTop);
		} else if (id == R.id.butShowTabToggle) {
			// Flips the stored preference: if it was true, it becomes false and the tab collapses;
			// the new value then drives setVisibleTab.
			boolean isCurrShow = !isShowPostFilter_Pref();
			setShowPostFilter_Pref(isCurrShow);
			setVisibleTab(isCurrShow);
		} else {
			super.onClick(v);
		}

	}

	/**
	 * Applies the change 50 ms later on the shared handler. The arrow points down when expanded
	 * and up when collapsed, and both branches then call setExpendTab with the same flag.
	 */
	public void setVisibleTab(final boolean visible) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (visible) {
					if (ivTitleArrow != null) {
						ivTitleArrow.setImageResource(R.drawable.icon_ab_arrow_down);
					}
					setExpendTab(visible);
				} else {// 안보여질때
					if (ivTitleArrow != null) {
						ivTitleArrow.setImageResource(R.drawable.icon_ab_arrow_up);
					}
					setExpendTab(visible);
				}
			}
		}, 50);
	}

	/**
	 * Does nothing until the main fragment and its tab strip view exist. The expanded state is
	 * always saved on the fragment, but the title bar changes only while that fragment is the
	 * current step. When collapsed, the strip is set to indicator-only and the subtitle shows the
	 * current tab's name; when expanded, indicator-only is turned off and the subtitle is hidden.
	 */
	private void setExpendTab(boolean isExpend) {
		if (fm_EachStarMain != null && fm_EachStarMain.tsView != null) {
			fm_EachStarMain.currExpenedState = isExpend;
			if (currStepFragment == fm_EachStarMain) {
				showSubTitle(!isExpend);
				if (isExpend) {
					fm_EachStarMain.tsView.setOnlyShowIndicator(false);
				} else {
					fm_EachStarMain.tsView.setOnlyShowIndicator(true);
					TabType type = fm_EachStarMain.vpMainAdapter.getTabType(fm_EachStarMain.currTS_Pos);
					setSubTitle(type.getStringId());
				}
			}
		}
	}

	/**
	 * Defaults to true when the key is unset, so the first toggle stores false and collapses the
	 * tab.
	 */
	public boolean isShowPostFilter_Pref() {
		return (Boolean) CommonUtil.getSharedPreferences(this, "Pref_ShowPostFilter", true);
	}

	public void setShowPostFilter_Pref(boolean isShowPostFilter) {
		CommonUtil.setSharedPreferences(this, "Pref_ShowPostFilter", isShowPostFilter);
	}

	/**
	 * Sends the rating-count request only when isUpdatedToday reports the key as not updated. The
	 * key joins the LAST_VISIT name with a fixed id, and the day marker is written right after the
	 * request is issued, without waiting for a reply.
	 */
	private void tryVisitCount() {
		CategoryDTO.CategoryType categoryType = CategoryDTO.CategoryType.LAST_VISIT;
		boolean isUpdated = NetworkUtil.isUpdatedToday(this, categoryType.name() + "_179917");
		if (!isUpdated) {
			RequestData.get()
					.request(InitUrlHelper.updateRatingCount("179917", LocaleUtil.getLanguageCode(this).name()), null);
			DBHandler.getInstance().insertUpdateDay(categoryType.name() + "_179917");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "EachStar", "EachStar", "", 1L);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Creates the main fragment first if it is missing, then selects the given tab on it.
	 */
	private void showMain(TabType tabType) {
		if (fm_EachStarMain == null) {
			showMain();
		}
		fm_EachStarMain.setCurrTabType(tabType);
	}

	@Override
	public void onBackPressed() {
		onBackPressedInTop(isTop);
	}

	/**
	 * The first call creates the fragment through replaceMainFragment and keeps the reference;
	 * later calls put that same instance back into flMain.
	 */
	private void showMain() {
		if (fm_EachStarMain == null) {
			fm_EachStarMain = (Fm_EachStarMain) replaceMainFragment(Fm_EachStarMain.class, false);
		} else {
			ViewUtil.replaceFragment(this, R.id.flMain, fm_EachStarMain, false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			if (intent.getBooleanExtra("isStarSNS", false)) {
				showMain(TabType.TimeLine_StarSNS);
			} else {
				FromAlarmBundle alarmBundle = new FromAlarmBundle(intent.getExtras());
				if (alarmBundle.parentMsg != null) {
					if (alarmBundle.seeReceiveMsg && alarmBundle.commentMsg != null) {
						showCroutonMsg(alarmBundle.parentMsg, alarmBundle.commentMsg);
					} else {
						showCommentView(alarmBundle.parentMsg, alarmBundle.refreshHeader);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLive = true;
		// Compares the status with the one from the previous resume. Example: lastAddictStatus
		// false and now true after a change elsewhere, so showHelper gets true, the adapter is
		// notified once and lastAddictStatus becomes true.
		currAddictStatus = MainUserCtrl.getInstance().isCurrAddicted(getArtistID());
		if (null != lastAddictStatus && currAddictStatus != lastAddictStatus) {
			showHelper.isAddicted = currAddictStatus;
			if (fm_EachStarMain != null && fm_EachStarMain.vpMainAdapter != null) {
				fm_EachStarMain.vpMainAdapter.notifyDataSetChanged();
			}
			// eachStar안에서의 상태가 바뀌면 유저반응에따라 탭이미지가 변경되므로 Refresh
		}
		lastAddictStatus = currAddictStatus;
	}

	@Override
	protected void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		// Missing keys give a non-top screen and the default tab position.
		isTop = args.getBoolean("isTop", false);
		startTabPosition = args.getInt("startTabPosition", START_TAB_POSITION_DEFAULT);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.mWrite).setVisible(isBarItemVisibleCheck(4));
		menu.findItem(R.id.mFavorite).setVisible(isBarItemVisibleCheck(2));
		menu.findItem(R.id.mNews).setVisible(isBarItemVisibleCheck(1));
		menu.findItem(R.id.mAddicted).setVisible(isBarItemVisibleCheck(8));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CommonUtil.hideKeyboard(this, etComment);
		int itemId = item.getItemId();
		if (itemId == R.id.mAddicted) {
			// The dialog title is the fandom name passed through removeParenthesisAfter, followed
			// by the fandom string resource.
			String fandomName = StringUtil.removeParenthesisAfter(getFandomName()) + getString(R.string.fandom);
			Fm_Dlg_Listview dlg = DialogUtil.getInstance().makeListView(fandomName,
					new Adapter_dlg_FriendShip(this));
			dlg.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {

				@Override
				public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id,
						DialogFragment dialogFragment) {

					// Row ids are string resource ids. Writing needs a logged-on user and write
					// permission. When not logged on, the dialog only closes; when writing is not
					// allowed, a toast appears and the dialog stays open.
					if (id == R.string.friendShipWrite_html) {
						if (MainUserCtrl.getInstance().logonCheck(EachStarBaseActivity.this)) {
							if (MainUserCtrl.getInstance().canFriendShipWrite()) {
								// Starts the message editor for a result with request code 2.
								AddMessageActivity.startActivityForResult(EachStarBaseActivity.this, getArtistID(),
										getFandomName(), null, 2);
								dialogFragment.dismiss();
							} else {
								DialogUtil.getInstance().showToast(getApplicationContext(),
										R.string.friendShipWriteDisableDesc);
							}
						} else {
							dialogFragment.dismiss();
						}
					} else if (id == R.string.addicted) {
						AddictedBaseActivity.registerAddited(EachStarBaseActivity.this, getFandomName(), getArtistID(),
								isMan());
						dialogFragment.dismiss();
					}
				}
			});

			dlg.show(getSupportFragmentManager(), "dlg_listView");
		} else if (itemId == R.id.mWrite) {
			butWriteClicked();
		}
		// The base class still receives every item, including the two handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
		// Each timeline board in the pager adapter's map gets the change, so every filter tab
		// stays consistent.
		for (Map.Entry<POST_FILTER, Fm_EachStarBoard> pair : fm_EachStarMain.vpMainAdapter.mpTimeLine.entrySet()) {
			pair.getValue().onDeletedMyMessage(messageDTO);
		}
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO) {
		for (Map.Entry<POST_FILTER, Fm_EachStarBoard> pair : fm_EachStarMain.vpMainAdapter.mpTimeLine.entrySet()) {
			pair.getValue().redrawSingleRow(messageDTO);
		}
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
		for (Map.Entry<POST_FILTER, Fm_EachStarBoard> pair : fm_EachStarMain.vpMainAdapter.mpTimeLine.entrySet()) {
			pair.getValue().notifyAllDataSetChanged(messageDTO);
		}
	}

	@Override
	public boolean isMainUserConentClicked(int messageUserIndex) {
		// True when the logged-in user's index matches the message author's index.
		return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
	}

	@Override
	public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
		// Tapping your own image or another user's opens the same user page with the same flag.
		UserPageBaseActivity.startUserPage(this, dto, true);
	}

	@Override
	public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
		UserPageBaseActivity.startUserPage(this, dto, true);
	}

	/**
	 * Builds a FandomInfoBaseDTO from the artist fields and marks the launch as top.
	 */
	public static void startActivityWithTOP(FragmentActivity activity, AddictedDTO dto) {
		Bundle args = new Bundle();
		args.putBoolean("isTop", true);
		startActivity(activity, new FandomInfoBaseDTO(dto.artistID, dto.artistName, dto.isMan), args);
	}

	public static void startActivityWithTOP(FragmentActivity activity, FandomInfoBaseDTO fandomInfoBaseDTO) {
		Bundle args = new Bundle();
		args.putBoolean("isTop", true);
		startActivity(activity, fandomInfoBaseDTO, args);
	}

	/**
	 * The fandom DTO goes in under its class-name key, and extra arguments are merged after it. A
	 * top launch goes through makeRestartActivityTask. Otherwise the intent starts normally, and a
	 * non-top caller of this same activity finishes, so non-top artist screens replace each other
	 * instead of stacking up.
	 */
	public static void startActivity(FragmentActivity activity, FandomInfoBaseDTO fandomInfoBaseDTO, Bundle extraArgs) {
		// Sets isReloadRecentVisited on a calling FandomBaseActivity before it launches this
		// screen.
		if (activity instanceof FandomBaseActivity) {
			((FandomBaseActivity) activity).isReloadRecentVisited = true;
		}

		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
		boolean isTop = false;
		if (extraArgs != null) {
			args.putAll(extraArgs);
			isTop = extraArgs.getBoolean("isTop", false);
		}

		Intent intent = new Intent("fandom.intent.action.fxFandom.EachStarActivity");
		if (isTop) {
			ActivityUtil.makeRestartActivityTask(activity, intent, args);
		} else {
			intent.putExtras(args);
			activity.startActivity(intent);
			if (activity instanceof EachStarBaseActivity && !((EachStarBaseActivity) activity).isTop) {
				activity.finish();
			}
		}
	}

	@Override
	public Class<?> getFm_MessageDetailClass() {
		return Fm_MessageDetail.class;
	}

	@Override
	public Class<?> getFm_MessageFullImgClass() {
		return Fm_MessageFullImg.class;
	}

	@Override
	protected void onMyMessageAdded() {
		fm_EachStarMain.onMyMessageAdded();
	}

	@SuppressLint("InflateParams")
	protected void showCroutonMsg(final MessageDTO parentMsg, MessageDTO receiveMsg) {
		Crouton.clearCroutonsForActivity(this);
		if (vgCustomCrouton == null) {
			// 노티/ 메세지에 커스텀 토스트
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vgCustomCrouton = (ViewGroup) inflater.inflate(R.layout.layout_toast_for_current, null);

			tvMsg = (TextView) vgCustomCrouton.findViewById(R.id.tvMsg);
			tvCount = (TextView) vgCustomCrouton.findViewById(R.id.tvCount);
		}

		iNotiCount++;

		String text = "<font color='#33B5E5'>" + receiveMsg.name + "</font>    "
				+ ViewUtil.removeGarbegeBubbleWord(this, receiveMsg.content);
		tvMsg.setText(Html.fromHtml(text));
		tvCount.setText("+" + iNotiCount);

		Crouton crouton = Crouton.make(this, vgCustomCrouton, flMain);

		crouton.setConfiguration(new Configuration.Builder().setDuration(5000).build());

		vgCustomCrouton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iNotiCount = 0;
				showCommentView(parentMsg, false);
				Crouton.clearCroutonsForActivity(EachStarBaseActivity.this);
			}
		});
		crouton.show();
	}

	/**
	 * A null bundle leaves both messages null and both flags false.
	 */
	class FromAlarmBundle {
		MessageDTO parentMsg;
		MessageDTO commentMsg;
		boolean refreshHeader;
		boolean seeReceiveMsg;

		public FromAlarmBundle(Bundle bundle) {
			if (bundle != null) {
				parentMsg = bundle.getParcelable("parentMessage");
				commentMsg = bundle.getParcelable("commentMessage");
				refreshHeader = bundle.getBoolean("refreshHeader", false);
				seeReceiveMsg = bundle.getBoolean("seeReceiveMessage", false);
			}
		}
	}

	public void showSubTitle() {
		showSubTitle(isShowSubTitle);
	}

	/**
	 * The title is 17 sp with a subtitle and 19 sp without. Size and visibility change only when
	 * visibility actually flips, while isShowSubTitle is updated on every call.
	 */
	public void showSubTitle(boolean visible) {
		if (visible) {
			isShowSubTitle = true;
			if (tvSubTitle.getVisibility() != View.VISIBLE) {
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				tvSubTitle.setVisibility(View.VISIBLE);
			}
		} else {
			isShowSubTitle = false;
			if (tvSubTitle.getVisibility() == View.VISIBLE) {
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				tvSubTitle.setVisibility(View.GONE);
			}
		}
	}
}
