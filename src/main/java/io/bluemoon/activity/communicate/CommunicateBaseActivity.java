/*
 * Runs a per-artist chat screen: a pull-to-refresh message list, a 200-character input box and a
 * live user counter. onStart registers with the server, loads the latest page and arms a Handler
 * that re-registers and merges newer messages every 5 seconds. The register and merge on each tick
 * happen only while isLive is set; onResume and onPause toggle it, and onStart and onStop control
 * whether the ticks keep going. A sent message appears at once with a temporary ID, and the server
 * reply, matched by that ID, later updates it. Pushed messages arrive through onNewIntent, and new
 * messages that arrive while the user is scrolled up add to an unread badge instead of moving the
 * list.
 */
package io.bluemoon.activity.communicate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommunicateDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class CommunicateBaseActivity extends FandomGnbActivityForShare implements View.OnClickListener, Fm_Dlg_Listview.DlgListviewOnItemClickListener {
	
	/**
	 * Static, so shared by every instance: true between onResume and onPause, and each 5-second
	 * tick only registers and merges while it is set.
	 */
	public static boolean isLive = false;
	/**
	 * True between onStart and onStop; the polling tick reschedules itself only while this is set,
	 * so the chain ends on the first tick after onStop.
	 */
	public static boolean isStart = false;
	public static int COMMUNICATE_DISPLAY_SIZE = 40;
	/**
	 * Post-incremented for each locally sent message, giving every pending row its own ID until
	 * the server reply replaces it with the real communicateID.
	 */
	private static long tempCommunicateID = 9223372036854675807L;
	/**
	 * Set to true by onPause; when true, startParse looks for the first fetched message newer than
	 * the stored last read time and records its index.
	 */
	public static boolean VIEW_CHANGER = false;
	
	/**
	 * Message whose sender menu is open; the dialog item handler and its yes/no callbacks read the
	 * sender fields from it.
	 */
	private CommunicateDTO selectedDTO;
	private AdapDlgCommunicate adapUserMenu;
	private Fm_Dlg_Listview fmUserMenu;

	public CommunicateBaseActivity() {
		
		super(R.layout.activity_communicate, R.id.flMain);
	}

	private ProgressBar pbLoading;
	private TextView tvTitle;
	private TextView tvUserCount;
	private TextView tvPreviewCount;
	private PullToRefreshListView lvCommunicate;
	private CommunicateAdapter lvCommunicateAdapter;
	private ArrayList<CommunicateDTO> additionalList = new ArrayList<CommunicateDTO>();
	
	// Polls the list every 5 seconds while the activity is started
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1000 is the only one this Handler acts on; onStart posts the first one and
			// each tick posts the next.
			case 1000:
				if (isLive) {
					// Registers with no retries, then merges newer messages without clearing the
					// list or forcing a scroll.
					registerToCommunicate(true, 0);
					startParse(false, false, false);
				}
				if (isStart) {
					sendEmptyMessageDelayed(1000, 5000L);
				}
				break;
			default:
				break;
			}
		}
	};
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private RelativeLayout rlCommunicate;
	private Button butCommunicate;
	private TextView tvTextLength;
	private EditText etCommunicate;
	/**
	 * Set only by a tap on the input box, so the focus listener opens the keyboard and jumps to
	 * the end only for focus that came from a tap.
	 */
	private boolean isEtCall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		AdManager.getInstance().bindAd(this);			
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		if (b != null) {
			CommunicateDTO dto = (CommunicateDTO)intent.getExtras().get("CommunicateDTO");
			
			// Accepts the pushed message only if the list is empty or its ID is not below the last
			// row's ID. Example: with the last row at ID 500, a push with ID 499 is dropped and
			// one with 500 or more is merged.
			if (dto != null && (lvCommunicateAdapter.getCount() <= 0 || (lvCommunicateAdapter.getItem(lvCommunicateAdapter.getCount() - 1).communicateID <= dto.communicateID))) {								
				lvCommunicateAdapter.merge(dto);
				lvCommunicateAdapter.notifyDataSetChanged();
				
				// Decides between badge and scroll. Example: with 100 rows and the last visible
				// position at 90, lastPosition is 91, which is less than 98, so the badge shows +1
				// and the list stays where it is.
				int lastPosition = lvCommunicate.getRefreshableView().getLastVisiblePosition() + 1;
				if ((lastPosition) < (lvCommunicate.getRefreshableView().getCount() - 2)) {
					unreadCount = unreadCount + 1;
					tvPreviewCount.setVisibility(View.VISIBLE);
					tvPreviewCount.setText("+" + unreadCount);
				} else {
					smoothScrollToBottom();
				}				
			}			
		}
	}
	
	private void smoothScrollToBottom() {
		lvCommunicate.getRefreshableView().smoothScrollToPosition(lvCommunicate.getRefreshableView().getBottom());
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Registers with no retries and turns on the tick's work; onPause undoes both.
		setTitle(R.string.communicate);
		// GCM Register
		registerToCommunicate(true, 0);
		isLive = true;		
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// GCM Unregister
		registerToCommunicate(false, 0);
		isLive = false;		
		
		// Set Last Read Time
		String greenwichtime_str = DateUtil.getTodayAtGMT("yyyy-MM-dd HH:mm:ss");
		long time = DateUtil.getTimeStamp(greenwichtime_str);
		CommonUtil.setSharedPreferences(getApplicationContext(), "LastReadTime", time);
		VIEW_CHANGER = true;
		// -1 is also the value startParse stores when the first fetched message is already newer
		// than the last read time.
		CommunicateAdapter.setNewLinePosition(-1);
		super.onPause();
	}

	@Override
	public void onStart() {
		if (Values.USE_GA) GAHelper.sendEvent("BASIC_", "Communicate", "Communicate", "", 1L);
		// Up to 5 retries, with a 1-second pause before each, on top of the first attempt.
		registerToCommunicate(true, 5);
		// Clears the list, loads the latest page and selects the last row.
		startParse(false, true, true);
		isStart = true;
		// Avoids starting a second polling chain when a tick is still queued, for example after a
		// quick stop and start.
		if (!handler.hasMessages(1000)) {
			handler.sendEmptyMessageDelayed(1000, 5000);
		}
		
		// After 500 ms, if the list still shows only its first rows (last visible position below
		// 10), jumps to the last row.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (((ListView)lvCommunicate.getRefreshableView()).getLastVisiblePosition() < 10) {
					((ListView)lvCommunicate.getRefreshableView()).setSelection(lvCommunicateAdapter.getCount() - 1);
				}
			}
		}, 500);
		super.onStart();
	}

	@Override
	public void onStop() {
		registerToCommunicate(false, 5);
		isStart = false;
		super.onStop();
	}

	/**
	 * Called once from onCreate; every other method assumes the view fields and listeners set here
	 * are in place.
	 */
	private void initViews() {
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvPreviewCount = (TextView)findViewById(R.id.tvPreviewCount);
		tvPreviewCount.setVisibility(View.GONE);
		tvPreviewCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unreadCount = 0;
				tvPreviewCount.setVisibility(View.GONE);			
				
				int lastVisblePos = ((ListView)lvCommunicate.getRefreshableView()).getLastVisiblePosition();
				// Example: with 300 rows and the last visible position at 100, positionBack is
				// 200, so the list first jumps to row 250 and the smooth scroll covers the rest.
				int positionBack = lvCommunicateAdapter.getCount() - lastVisblePos;
				
				if (positionBack > 50) {
					((ListView)lvCommunicate.getRefreshableView()).setSelection(lvCommunicateAdapter.getCount() - 50);
				}				 
				smoothScrollToBottom();
			}
		});
		tvUserCount = (TextView)findViewById(R.id.tvUserCount);
		lvCommunicate = (PullToRefreshListView)findViewById(R.id.lvCommunicate);		
		lvCommunicate.getRefreshableView().setSelector(android.R.color.transparent);
		// Only the pull from the top is enabled, and it loads messages older than the first row
		// through startParse with isBack set.
		lvCommunicate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvCommunicate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				startParse(true, false, false);
			}
		});
		lvCommunicateAdapter = new CommunicateAdapter(this);
		lvCommunicate.setAdapter(lvCommunicateAdapter);
		
		lvCommunicate.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Reaching the last row counts as reading everything, so the badge is cleared.
				unreadCount = 0;
				tvPreviewCount.setVisibility(View.GONE);
			}
		});

		rlCommunicate = (RelativeLayout)findViewById(R.id.rlCommunicate);
		butCommunicate = (Button)rlCommunicate.findViewById(R.id.butCommunicate);
		butCommunicate.setOnClickListener(this);
		tvTextLength = (TextView)rlCommunicate.findViewById(R.id.tvTextLength);
		etCommunicate = (EditText)rlCommunicate.findViewById(R.id.etCommunicate);
		// The 200-character limit matches the denominator shown by the length counter.
		etCommunicate.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		etCommunicate.setOnClickListener(this);
		etCommunicate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// After the keyboard opens, waits 100 ms and selects Integer.MAX_VALUE to jump to
				// the end of the list.
				if (hasFocus && isEtCall) {
					isEtCall = false;
					CommonUtil.showKeyboard(CommunicateBaseActivity.this, etCommunicate);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							((ListView)lvCommunicate.getRefreshableView()).setSelection(Integer.MAX_VALUE);
						}
					}, 100L);
				}				
			}
		});
		etCommunicate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the counter and disables Send. The button is enabled again only
				// when the counter goes from hidden to shown. The counter reads, for example, 12 /
				// 200 in two colours.
				if (s.length() == 0) {
					tvTextLength.setVisibility(View.GONE);
					butCommunicate.setEnabled(false);
				} else {
					if (!tvTextLength.isShown()) {
						tvTextLength.setVisibility(View.VISIBLE);
						butCommunicate.setEnabled(true);
					}
					String length = String.format("<font color='#33B5E5'>%d</font><font color='#9a9a9a'> / %d</font>", s.length(), 200);
					tvTextLength.setText(Html.fromHtml(length));
				}				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Time stamps of send attempts made through this instance; entries older than 30 seconds are
	 * pruned only once there are more than 15.
	 */
	private ArrayList<Long> communicateTime = new ArrayList<Long>();
	
	/**
	 * A restriction time is stored in shared preferences, so the block outlasts the activity.
	 * While less than 1000*60*5 = 300000 time-stamp units have passed since it was set, every
	 * attempt is spam. Otherwise the attempt is recorded; with more than 15 records, those older
	 * than 30 seconds are dropped, and if 16 or more still remain, now becomes the new restriction
	 * time. Example: a 16th send within 30 seconds starts the block.
	 */
	private boolean checkIsSpam() {
		boolean result = false;
		Long restrictTime = (Long)CommonUtil.getSharedPreferences(this, "SPAM_COMMUNICATE", 0L);
		Long now = DateUtil.getTimeStamp();		
		
		if (restrictTime == 0 || now - restrictTime >= 1000 * 60 * 5) {
			communicateTime.add(DateUtil.getTimeStamp());
			if (communicateTime.size() > 15) {
				Long standard = DateUtil.getTimeStamp() - 1000 * 30;
				Iterator<Long> i = communicateTime.iterator();
				while (i.hasNext()) {
					Long time = i.next();
					if (time < standard) {
						i.remove();
					}
				}
				
				if (communicateTime.size() > 15) {
					CommonUtil.setSharedPreferences(this, "SPAM_COMMUNICATE", DateUtil.getTimeStamp());
					result = true;
				}
			}
		} else {
			// Still within the restriction period
			result = true;
		}
		return result;
	}
	
	/**
	 * Both branches build a new dialog titled with the sender's name; only the menu adapter is
	 * created once and then reused.
	 */
	public void showUserMenu(final CommunicateDTO dto) {
		selectedDTO = dto;
		
		if (fmUserMenu == null) {
			adapUserMenu = new AdapDlgCommunicate(CommunicateBaseActivity.this);
			fmUserMenu = DialogUtil.getInstance().makeListView(selectedDTO.senderName, adapUserMenu);
			fmUserMenu.setOnItemClickListener(CommunicateBaseActivity.this);
		} else {
			fmUserMenu = DialogUtil.getInstance().makeListView(selectedDTO.senderName, adapUserMenu);
			fmUserMenu.setOnItemClickListener(CommunicateBaseActivity.this);
		}
		fmUserMenu.show(CommunicateBaseActivity.this.getSupportFragmentManager(), "listView");

	}
	
	@Override
	public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment) {
		// Nothing happens unless the user passes the login check; the dialog is dismissed before
		// the chosen action runs.
		if (MainUserCtrl.getInstance().logonCheck(this)) {
			dialogFragment.dismiss();
			// Menu item ids are compared with string resource ids.
			if (id == R.string.UserPage) {
				UserPageBaseActivity.startUserPage(this, selectedDTO.senderDBID, selectedDTO.senderImgUrl, selectedDTO.senderName, true, getArtistID());
			} else if (id == R.string.userBlock) {
				DialogUtil.getInstance().showYesNoDialog(this, R.string.userBlock, R.string.hidePostGuide, true, new Fm_Dlg_Default.DlgYesNoListener() {

					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						CommonUtil.userBlock(CommunicateBaseActivity.this, selectedDTO.senderDBID, selectedDTO.senderName);
						// Redraws the rows after the block so the list reflects the blocked
						// sender.
						lvCommunicateAdapter.notifyDataSetChanged();
					}

					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {}
				});
			} else if (id == R.string.report) {
				DialogUtil.getInstance().showYesNoDialog(this, R.string.report, R.string.reportGuide, true, new Fm_Dlg_Default.DlgYesNoListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						// Sends the sender's DB index, not the message ID.
						reportCommunicate(selectedDTO.senderDBID);
					}

					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {}
				});
			}
		}
	}
	
	public static void startActivity(FandomBaseActivity activity, FandomInfoBaseDTO dto) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, dto);
		// Starts the screen through an intent action string, with the fandom info stored under
		// FandomInfoBaseDTO.CLASS_NAME and 0 as the last argument.
		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.CommunicateActivity", bundle, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butCommunicate) {
			try {
				if (MainUserCtrl.getInstance().logonCheck(this)) {					
					// The spam check runs only after the login check, and it records every checked
					// attempt, including ones it then blocks.
					boolean isSpam = checkIsSpam();
					if (isSpam) {
						String msg = getString(R.string.communicateSpam, 5);
						ViewUtil.showDevilUserCroutonFormatted(CommunicateBaseActivity.this, msg);
					} else {
						// Clearing the text two lines down makes the watcher keep Send disabled
						// until new text is typed.
						butCommunicate.setEnabled(false);
						
						CommunicateDTO communicateDTO = new CommunicateDTO();
						communicateDTO.communicateID = tempCommunicateID++;
						communicateDTO.artistID = getArtistID();
						communicateDTO.content = etCommunicate.getText().toString();
						communicateDTO.senderDBID = MainUserCtrl.getInstance().userInfo.userIndex;
						communicateDTO.senderName = MainUserCtrl.getInstance().userInfo.name;
						communicateDTO.senderImgUrl = MainUserCtrl.getInstance().userInfo.imgUrl;
						// 2 marks a local row still waiting for the server; communicate sets 1 on
						// failure and Retry sets 0 before sending again.
						communicateDTO.status = 2;
						communicateDTO.countryCode = LocaleUtil.getLanguageCode(this).name();
						etCommunicate.setText("");
						
						// Merges before the request so the row appears at once; communicate later
						// finds it by its temporary ID.
						lvCommunicateAdapter.merge(communicateDTO);
						lvCommunicateAdapter.notifyDataSetChanged();
						communicate(communicateDTO);
					}
				}
			} catch (Exception e) {
				System.out.println("[Communicate Error]" + e);
			}
		} else if (id == R.id.etCommunicate) {
			// If the box already has focus, focus is cleared and requested again 100 ms later so
			// the focus listener fires again while isEtCall is set.
			isEtCall = true;
			if (etCommunicate.isFocused()) {
				etCommunicate.clearFocus();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						etCommunicate.requestFocus();						
					}
				}, 100L);
			} else {
				etCommunicate.requestFocus();
			}
		}
	}

	/**
	 * volatile because the count animation thread writes prevUserCount while response callbacks
	 * set currUserCount and read both.
	 */
	private volatile long prevUserCount = 0L;
	private volatile long currUserCount = 0L;
	private volatile boolean isUserCountAnimating = false;
	/**
	 * Messages that arrived while the user was scrolled up; cleared by tapping the badge or
	 * reaching the last row.
	 */
	private int unreadCount = 0;
	
	public void startParse(final boolean isBack, final boolean isRefresh, final boolean isScrollToBottom) {
		// A far-future time is used unless paging back through a non-empty list, where the first
		// row's sendTime is sent instead.
		String firstTime = "2200-12-31 23:59:59.000";
		
		if (isBack && lvCommunicateAdapter.getCount() > 0) {
			firstTime = lvCommunicateAdapter.getItem(0).sendTime;
		}
		
		RequestData.get().request(InitUrlHelper.getCommunicateList(getArtistID(), LocaleUtil.getLanguageCode(this).name(), firstTime), new RequestDataListener() {
			public void OnDownloadComplete(String result, String rawJson) {				
				ArrayList<CommunicateDTO> arrTemp = new ArrayList<CommunicateDTO>();
				// Fills arrTemp with parsed messages; a Long in the extra data is taken as the
				// current user count.
				Object additionalData = ParseHelper.getCommunicateList(arrTemp, rawJson);
				int merge = 0;
				
				// With isRefresh the list is emptied first, so mergeAll then works against an
				// empty list.
				if (isRefresh) { 
					lvCommunicateAdapter.clearAll();
				}
				
				if (isBack) {
					lvCommunicateAdapter.addAll(0, arrTemp);
				} else {		
					// mergeAll's return value counts as the number of new messages for the badge
					// and the auto-scroll.
					merge = lvCommunicateAdapter.mergeAll(arrTemp);
				}
				
				// Set Last Read Time
				CommunicateAdapter.setLastReadTime((Long)CommonUtil.getSharedPreferences(getApplicationContext(), "LastReadTime", CommunicateAdapter.getLastReadTime()));
				// Example: with last read time 1000 and fetched send times 900, 950 and 1100, the
				// index stored is 2; an index of 0 is stored as -1. The index counts within the
				// fetched page, not the whole list.
				if (VIEW_CHANGER == true) {
					for (int i = 0; i < arrTemp.size(); i++) {
						if (CommunicateAdapter.getLastReadTime() < DateUtil.getTimeStamp(arrTemp.get(i).sendTime)) {
							CommunicateAdapter.setNewLinePosition(i == 0 ? -1 : i);
							break;
						}
					}
				}
				lvCommunicateAdapter.notifyDataSetChanged();
				
				if (isScrollToBottom) {
					((ListView)lvCommunicate.getRefreshableView()).setSelection(lvCommunicateAdapter.getCount() - 1);
				} else {
					int lastPosition = ((ListView)lvCommunicate.getRefreshableView()).getLastVisiblePosition();
					// Example: last visible position 30 plus 3 merged gives 33; with 40 rows, 33
					// is less than 38, so the badge grows by 3. If the user is near the end and
					// anything merged, the list scrolls instead.
					int revisionLastPosition = lastPosition + merge;					
					if (revisionLastPosition < (((ListView)lvCommunicate.getRefreshableView()).getCount() - 2)) {
						unreadCount = unreadCount + merge;
						if (unreadCount > 0) {
							tvPreviewCount.setVisibility(View.VISIBLE);
							tvPreviewCount.setText("+" + unreadCount);
						}						
					} else if (merge > 0) {
						((ListView)lvCommunicate.getRefreshableView()).smoothScrollToPosition(((ListView)lvCommunicate.getRefreshableView()).getBottom());
					}
				}
				if (additionalData instanceof Long) {
					currUserCount = (Long)additionalData;
					
					// A running animation reads currUserCount on every step, so only a new thread
					// is skipped and later counts are still reached.
					if (!isUserCountAnimating) {
						if (prevUserCount != currUserCount) {
							// Counts the displayed user number up or down to the new value
							final Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									isUserCountAnimating = true;
									int scale = 1;
									
									if (currUserCount - prevUserCount <= 0) {
										scale = -1;
									}
									
									long sleepTime = getSleepTime();									
									
									// Steps one at a time toward currUserCount, working out the
									// direction again on each step so a target that changes
									// mid-run is still followed. The text is posted through the
									// handler.
									while (prevUserCount != currUserCount) {
										scale = (currUserCount - prevUserCount <= 0) ? -1 : 1;
										try {
											Thread.sleep(sleepTime);
											handler.post(new Runnable() {
												@Override
												public void run() {
													tvUserCount.setText("" + prevUserCount);
												}
											});							
										} catch (InterruptedException e) {}										
										prevUserCount += scale;
									}
									isUserCountAnimating = false;
								}
								
								// Computed once per run as 100 minus the gap clamped to 10..90.
								// Example: a gap of 5 gives 90 ms steps, 50 gives 50 ms, and 200
								// gives 10 ms, so larger gaps count faster.
								private long getSleepTime() {
									long sleepTime = Math.abs(currUserCount - prevUserCount);
									if (sleepTime <= 10) {
										sleepTime = 10;
									}
									if (sleepTime >= 90) {
										sleepTime = 90;
									}
									return 100L - sleepTime;
								}
							};
							
							Thread thread = new Thread(runnable);
							// Set before the thread starts so that a response arriving before run
							// begins does not launch a second animation.
							isUserCountAnimating = true;
							thread.start();
						}
					}
				}
			}
			
			// Runs when the request ends, after the result callback if any, and posts to the
			// handler to end the pull-to-refresh state and hide the first-load spinner.
			public void OnThreadEnd() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (lvCommunicate.isRefreshing()) {
							lvCommunicate.onRefreshComplete();
						}
						if (pbLoading.isShown()) {
							pbLoading.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
	
	/**
	 * The row is removed straight away; only the redraw is posted through the handler.
	 */
	public void Cancel(final CommunicateDTO dto) {
		lvCommunicateAdapter.remove(dto);
		handler.post(new Runnable() {
			public void run() {
				lvCommunicateAdapter.notifyDataSetChanged();
			}
			
		});
	}
	
	/**
	 * Resends the same DTO, temporary ID included, so the reply still finds this row.
	 */
	public void Retry(final CommunicateDTO dto) {
		dto.status = 0;
		handler.post(new Runnable() {
			public void run() {
				lvCommunicateAdapter.notifyDataSetChanged();
			}	
		});		
		communicate(dto);
	}
	
	/**
	 * The reply's tempCommunicateID picks the row. A devil-user or failed result sets status 1;
	 * success copies the server's communicateID and sendTime onto the row, and the row is redrawn.
	 * A request failure marks the original DTO with status 1.
	 */
	private void communicate(final CommunicateDTO dto) {
		if (Values.USE_GA) GAHelper.sendEvent("COMMUNICATE_", "SEND", "", "", 1L);
		RequestData.get().request(InitUrlHelper.communicate(getArtistID(), LocaleUtil.getLanguageCode(this).name(), dto), new RequestDataListener() {			
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				try {
					JSONObject obj = new JSONObject(rawJson);
					long tempID = obj.getLong("tempCommunicateID");
					
					CommunicateDTO viewDTO = lvCommunicateAdapter.getItemByCommunicateID(tempID);
					
					if (RequestDataHelper.isDevilUser(result)) {
						viewDTO.status = 1;
						ViewUtil.showDevilUserCroutonUnformatted(CommunicateBaseActivity.this, result);
					} else if (RequestDataHelper.isFail(result)) {
						viewDTO.status = 1;
					} else {
						long realID = obj.getLong("communicateID");
						String sendTime = obj.getString("sendTime");
						viewDTO.communicateID = realID;
						viewDTO.sendTime = sendTime;
					}
					if (viewDTO != null) {
						ViewUtil.redrawRow((AbsListView)lvCommunicate.getRefreshableView(), viewDTO);
						smoothScrollToBottom();
					}
				} catch (Exception e) {
					System.out.println("sendRequest_Communicate OnComplete Error : " + e);
				}
			}
			
			@Override
			public void OnFail() {
				dto.status = 1;
				lvCommunicateAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * On a non-success result or a failure, waits 1 second and calls itself with retryCount - 1,
	 * so a count of 5 allows up to 6 attempts.
	 */
	private void registerToCommunicate(final boolean isRegister, final int retryCount) {
		RequestData.get().request(InitUrlHelper.registerToCommunicate(getArtistID(), LocaleUtil.getLanguageCode(this).name(), isRegister, GCMRegisterHelper.getInstance().getRegistrationId(getApplicationContext())), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (!RequestDataHelper.isSuccess(result) && retryCount > 0) {
					try {
						Thread.sleep(1000L);
						registerToCommunicate(isRegister, retryCount - 1);
					} catch (Exception e) {}
				}
			}
			
			@Override
			public void OnFail() {
				if (retryCount > 0) {
					try {
						Thread.sleep(1000L);
						registerToCommunicate(isRegister, retryCount - 1);
					} catch (Exception e) {}
				}
			}
		});
	}
	
	private void reportCommunicate(int targetIndex) {
		
		// Shows a toast on success or when the user was already reported; any other result shows
		// nothing.
		RequestData.get().request(InitUrlHelper.reportCommunicate(getArtistID(), LocaleUtil.getLanguageCode(this).name(), targetIndex), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					DialogUtil.getInstance().showToast(CommunicateBaseActivity.this, R.string.reportSucess);
				} else if (RequestDataHelper.isAlreadyReact(result)) {
					DialogUtil.getInstance().showToast(CommunicateBaseActivity.this, R.string.alreadyReacted_User);
				}
			}
		});		
	}
}
