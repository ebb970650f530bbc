/*
 * Hosts the schedule screens in one activity. onCreate puts the month calendar in the main
 * container, then, from the arguments read in setThrowArgument, opens a given schedule, a schedule
 * by page index, or the input of a new one. Fragments call back here to switch screens, to keep
 * per-month calendar data in scheduleListCache, to use the shared comment bar and to run server
 * requests. Those requests report through toasts and then run the caller's Runnable. The static
 * languageCode is shared with the other schedule classes and goes into their requests; picking a
 * new one clears the whole cache.
 */
package io.bluemoon.activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_Dlg_DaySchedule.NeedParse;
import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.db.dto.ScheduleReactionDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ShowDayScheduleHelper.MoreType;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LanguageType;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The schedule: a month calendar (Fm_ScheduleCalendar), the schedules of a day (Fm_Dlg_DaySchedule),
 * a schedule with its comments (Fm_DaySchedule), adding and editing (Fm_DayScheduleInput, Fm_DayScheduleEdit)
 * and the history (Fm_ScheduleActionHistory). It holds the server calls its fragments start.
 * Opened with "isSelectMode" it hands the picked schedule back to the post writer; with "isAddSchedule"
 * it hands back the schedule just added.
 */
public abstract class ScheduleListBaseActivity extends FandomGnbActivityForShare {
	/**
	 * The implicit action used by the static starters; the two request codes tell the caller's
	 * onActivityResult whether it is getting back a picked schedule or an added one.
	 */
	public static final String ACTION = "fandom.intent.action.fxFandom.ScheduleListActivity";
	public static final int REQUEST_SELECT_SCHEDULE = 10;
	public static final int REQUEST_ADD_SCHEDULE = 11;

	/** the scheduleRank from which a user manages the schedule */
	public static final int MANAGER_RANK = 100;
	/**
	 * Used both as the input filter's limit and in the counter text under the comment box.
	 */
	public static final int COMMENT_MAX_LENGTH = 200;
	public static int HistoryDisplayCount = 30;

	/** the language of the schedules shown (LanguageType.getLanguageCode()), picked in the action bar */
	public static String languageCode = null;

	/** what the calendar keeps of a month */
	public enum ScheduleListCategory {
		DayList, DayFalgList, MonthContent
	}

	/** the months' calendar data by "yyyyMM" */
	private HashMap<String, Map<ScheduleListCategory, Object>> scheduleListCache = new HashMap<String, Map<ScheduleListCategory, Object>>();

	/** the day whose schedules the day dialog shows */
	public Calendar dlgCalendar = Calendar.getInstance();

	public boolean isSelectMode = false;
	private boolean isAddScheduleMode = false;
	private int startPageIndex = 0;
	private ScheduleDTO startScheduleDTO;
	/**
	 * Defaults to true and is passed to the Fm_DaySchedule opened for a schedule that came in the
	 * arguments.
	 */
	private boolean isStartNeedReload = true;

	public View vScheduleSelect;
	private View rlInputComment;
	private EditText etComment;
	private Button butInput;
	private TextView tvTextLength;
	/**
	 * The pageIndex the comment bar posts to; it is set by showCommentInputView and stays 0 until
	 * then.
	 */
	private int commentPageIndex = 0;

	public ScheduleListBaseActivity() {
		super(R.layout.activity_schedule_list, R.id.flMain, GnbItem.Schedule);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already ended the activity, no views or fragments are set up.
		if (isFinishing())
			return;

		// The first schedule screen to open sets the shared language from the system locale; after
		// that, the language picked by the user is kept.
		if (languageCode == null)
			languageCode = getDefaultLanguageCode();

		initViews();
		initLanguageNavigation();

		// The calendar is placed first; the start screens below are then opened over it in the
		// same container.
		replaceMainFragment(Fm_ScheduleCalendar.class, false);

		// At most one start screen opens: a schedule object comes before a page index, which comes
		// before add mode.
		if (startScheduleDTO != null)
			showDaySchedule(startScheduleDTO, isStartNeedReload, true);
		else if (startPageIndex > 0)
			showDayScheduleByPageIndex(startPageIndex);
		else if (isAddScheduleMode)
			showScheduleInputFrag(Calendar.getInstance());
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);

		isSelectMode = bundle.getBoolean("isSelectMode", false);
		isAddScheduleMode = bundle.getBoolean("isAddSchedule", false);
		startPageIndex = bundle.getInt("pageIndex", 0);
		isStartNeedReload = bundle.getBoolean("isNeedReload", true);

		// the notifications name the schedule "ScheduleDTO", the posts ScheduleDTO.CLASS_NAME
		startScheduleDTO = bundle.getParcelable(ScheduleDTO.CLASS_NAME);
		// If the first key is missing, the second one is tried.
		if (startScheduleDTO == null)
			startScheduleDTO = bundle.getParcelable("ScheduleDTO");
	}

	public static void startActivity(FragmentActivity origin, FandomInfoBaseDTO fandomInfoDTO) {
		startActivity(origin, fandomInfoDTO, null);
	}

	public static void startActivity(FragmentActivity origin, FandomInfoBaseDTO fandomInfoDTO, Bundle bundle) {
		CommonUtil.startActivity(origin, ACTION, makeParam(fandomInfoDTO, bundle), 0);
	}

	/** opens the schedule for the post writer to pick one (the answer comes to onActivityResult) */
	public static void startActivityWithSelectMode(FragmentActivity origin, FandomInfoBaseDTO fandomInfoDTO) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelectMode", true);
		CommonUtil.startActivityForResult(origin, ACTION, makeParam(fandomInfoDTO, bundle), 0, REQUEST_SELECT_SCHEDULE);
	}

	/** opens the schedule input for the post writer (the added schedule comes to onActivityResult) */
	public static void startActivityWithAddSchedule(FragmentActivity origin, FandomInfoBaseDTO fandomInfoDTO) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAddSchedule", true);
		CommonUtil.startActivityForResult(origin, ACTION, makeParam(fandomInfoDTO, bundle), 0, REQUEST_ADD_SCHEDULE);
	}

	/**
	 * The caller's extras are copied first and fandomInfoDTO is put last, so it replaces any entry
	 * under the same key.
	 */
	private static Bundle makeParam(FandomInfoBaseDTO fandomInfoDTO, Bundle bundle) {
		Bundle param = new Bundle();
		if (bundle != null)
			param.putAll(bundle);
		param.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoDTO);
		return param;
	}

	/** the LanguageType code of the system's language, else English */
	public static String getDefaultLanguageCode() {
		// The whole locale string is matched first, then the language alone: for a "pt_BR" locale,
		// a code "pt_BR" wins in the first loop, otherwise "pt" in the second loop, otherwise
		// English.
		Locale locale = Locale.getDefault();
		for (LanguageType type : LanguageType.values()) {
			if (type.getLanguageCode().equals(locale.toString()))
				return type.getLanguageCode();
		}
		for (LanguageType type : LanguageType.values()) {
			if (type.getLanguageCode().equals(locale.getLanguage()))
				return type.getLanguageCode();
		}
		return LanguageType.en.getLanguageCode();
	}

	private void initViews() {
		vScheduleSelect = findViewById(R.id.vScheduleSelect);
		vScheduleSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select view hands back the schedule of the Fm_DaySchedule that getFragment
				// returns; while that screen has no schedule, the tap does nothing.
				Fm_DaySchedule fm = (Fm_DaySchedule) getFragment(Fm_DaySchedule.class);
				if (fm.mScheduleDTO != null)
					finishWithSchedule(fm.mScheduleDTO);
			}
		});

		rlInputComment = findViewById(R.id.rlInputComment);
		etComment = (EditText) rlInputComment.findViewById(R.id.etComment);
		butInput = (Button) rlInputComment.findViewById(R.id.butInput);
		tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);

		etComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(COMMENT_MAX_LENGTH) });
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvTextLength.setText(s.length() + " / " + COMMENT_MAX_LENGTH);
				// For example, 12 typed characters show "12 / 200". The send button is enabled
				// only when the text is not blank after trimming, so spaces alone keep it
				// disabled.
				butInput.setEnabled(s.toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		butInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertScheduleMessage();
			}
		});
	}

	/** the action bar's list (shown while the calendar is) picks the language of the schedules */
	private void initLanguageNavigation() {
		ActionBar ab = getSupportActionBar();
		// Without an action bar, no language list is set up.
		if (ab == null)
			return;
		final SelectLauguageAdapter adapter = new SelectLauguageAdapter(this);
		ab.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				String code = adapter.getItem(position).getLanguageCode();
				// Picking a new language stores it in the shared field and drops and reloads every
				// cached month; picking the current one again does nothing.
				if (!code.equals(languageCode)) {
					languageCode = code;
					reloadScheduleList(null);
				}
				return true;
			}
		});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// the fragments have resumed: the calendar may have turned the list on
		ActionBar ab = getSupportActionBar();
		// The selection index is the position in LanguageType.values(), so it marks the right row
		// only when the adapter lists the types in that same order.
		if (ab != null && ab.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
			LanguageType[] types = LanguageType.values();
			for (int i = 0; i < types.length; i++) {
				if (types[i].getLanguageCode().equals(languageCode))
					ab.setSelectedNavigationItem(i);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.mNews).setVisible(isBarItemVisibleCheck(1));
		menu.findItem(R.id.mScheduleHistory).setVisible(isBarItemVisibleCheck(2));
		menu.findItem(R.id.mToday).setVisible(isBarItemVisibleCheck(4));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.mNews) {
			butNewsClicked();
			return true;
		} else if (itemId == R.id.mScheduleHistory) {
			showScheduleHistory();
			return true;
		} else if (itemId == R.id.mToday) {
			Fm_ScheduleCalendar fm = (Fm_ScheduleCalendar) getFragment(Fm_ScheduleCalendar.class);
			// Moves the calendar pager to today's month, whose page comes from
			// convertCalendarToPosition.
			if (fm.vpCalendar != null)
				fm.vpCalendar.setCurrentItem(convertCalendarToPosition(DateUtil.getToday("yyyyMM")));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ////////////////////////////////
	// The calendar's months
	// ////////////////////////////////

	/** the calendar page of a month given as yyyyMM: pages count months from January 2000 */
	public int convertCalendarToPosition(String yyyyMM) {
		// The first four characters are the year and the next two are the month. For example, 12
		// years and 2 months after January 2000 gives (12)*12 + 2 = 146; January 2000 is page 0,
		// and earlier months give negative pages.
		int year = Integer.parseInt(yyyyMM.substring(0, 4));
		int month = Integer.parseInt(yyyyMM.substring(4, 6));
		return (year - 2000) * 12 + (month - 1);
	}

	private static String getCacheKey(Calendar cal) {
		// Every day of a month maps to the same "yyyyMM" key, so the cache holds one entry per
		// month.
		return DateUtil.calenderToStr(cal, "yyyyMM");
	}

	/** what the calendar keeps of the month of cal, or null */
	public Map<ScheduleListCategory, Object> getScheduleList(Calendar cal) {
		return scheduleListCache.get(getCacheKey(cal));
	}

	/**
	 * The month's map is created on first use; putting the same category again replaces the old
	 * value.
	 */
	public void putScheduleList(Calendar cal, ScheduleListCategory category, Object data) {
		String key = getCacheKey(cal);
		Map<ScheduleListCategory, Object> map = scheduleListCache.get(key);
		if (map == null) {
			map = new HashMap<ScheduleListCategory, Object>();
			scheduleListCache.put(key, map);
		}
		map.put(category, data);
	}

	/** forgets the month of time (all months when null) and has the calendar load it again */
	public void reloadScheduleList(Calendar time) {
		// A null time clears every month; otherwise only the month of time is removed.
		if (time == null)
			scheduleListCache.clear();
		else
			scheduleListCache.remove(getCacheKey(time));

		Fm_ScheduleCalendar fm = (Fm_ScheduleCalendar) getFragment(Fm_ScheduleCalendar.class);
		// If the calendar is live and has its pager adapter, the pages are refreshed now;
		// otherwise the fragment is marked with NeedParse.Reload for its own code to act on.
		if (fm.isLive && fm.scheduleVpAdapter != null)
			fm.scheduleVpAdapter.notifyDataSetChanged();
		else
			fm.needParse = NeedParse.Reload;
	}

	// ////////////////////////////////
	// The fragments
	// ////////////////////////////////

	public void showDaySchedule(ScheduleDTO scheduleDTO, boolean isNeedReload, boolean isAddBack) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);
		bundle.putBoolean("isNeedReload", isNeedReload);
		replaceMainFragment(Fm_DaySchedule.class, bundle, isAddBack, true);
	}

	public void showDayScheduleByPageIndex(int pageIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt("pageIndex", pageIndex);
		replaceMainFragment(Fm_DaySchedule.class, bundle, true, true);
	}

	/** the dialog of the schedules of the day of cal */
	public void showDayScheduleList(Calendar cal) {
		// A copy is stored so later changes the caller makes to cal do not move the dialog's day;
		// the dialog is always opened with Reload.
		dlgCalendar = (Calendar) cal.clone();
		Fm_Dlg_DaySchedule.newInstance(dlgCalendar, NeedParse.Reload).show(getSupportFragmentManager(), "Dlg_DaySchedule");
	}

	/** the input of a new schedule on the day of cal */
	public void showScheduleInputFrag(Calendar cal) {
		Bundle bundle = new Bundle();
		// The day is passed as epoch milliseconds under "time".
		bundle.putLong("time", cal.getTimeInMillis());
		replaceMainFragment(Fm_DayScheduleInput.class, bundle, true, true);
	}

	public void showEditSchedule(ScheduleDTO scheduleDTO, Fm_DayScheduleEdit.ScheduleEditFrom editFrom) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO.copy());
		bundle.putInt("scheduleEditFrom", editFrom.value);
		replaceMainFragment(Fm_DayScheduleEdit.class, bundle, true, true);
	}

	/** the history of the schedule shown, or of all schedules from the calendar */
	public void showScheduleHistory() {
		Bundle bundle = new Bundle();
		// The pageIndex of the schedule on screen is passed only when the current screen is an
		// Fm_DaySchedule that has a schedule; in every other case 0 is passed.
		if (currStepFragment instanceof Fm_DaySchedule && ((Fm_DaySchedule) currStepFragment).mScheduleDTO != null)
			bundle.putInt("pageIndex", ((Fm_DaySchedule) currStepFragment).mScheduleDTO.pageIndex);
		else
			bundle.putInt("pageIndex", 0);
		replaceMainFragment(Fm_ScheduleActionHistory.class, bundle, true, true);
	}

	/** what the more button of a schedule offers to this user for a schedule written by userIndex */
	public MoreType getMoreType(int userIndex) {
		// Both checks need isLogon, so a logged-out user always gets Default. With scheduleRank
		// 100 or more, the result is Manage_MyContent for the user's own schedule and Manager
		// otherwise; below that rank, it is MyContent or Default. For example, rank 100 with a
		// matching userIndex gives Manage_MyContent.
		boolean isMine = MainUserCtrl.getInstance().isLogon()
				&& MainUserCtrl.getInstance().userInfo.userIndex == userIndex;
		if (MainUserCtrl.getInstance().isLogon() && MainUserCtrl.getInstance().userInfo.scheduleRank >= MANAGER_RANK)
			return isMine ? MoreType.Manage_MyContent : MoreType.Manager;
		return isMine ? MoreType.MyContent : MoreType.Default;
	}

	/** hands the schedule back to the post writer that opened this one */
	private void finishWithSchedule(ScheduleDTO scheduleDTO) {
		Intent data = new Intent();
		data.putExtra(ScheduleDTO.CLASS_NAME, scheduleDTO);
		// The schedule goes back under ScheduleDTO.CLASS_NAME with RESULT_OK, and the activity
		// ends.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Evens out a schedule's times before it is sent: a whole or unknown day starts and ends at
	 * midnight of its days, and the end is never before the start.
	 */
	public void checkDateTime(ScheduleDTO scheduleDTO) {
		// Missing fields are filled first: the type becomes UnKnown, the start becomes now, and
		// the end becomes a copy of the start.
		if (scheduleDTO.timeType == null)
			scheduleDTO.timeType = ScheduleDTO.TimeType.UnKnown;
		if (scheduleDTO.startTime == null)
			scheduleDTO.startTime = Calendar.getInstance();
		if (scheduleDTO.endTime == null)
			scheduleDTO.endTime = (Calendar) scheduleDTO.startTime.clone();

		// The array holds the DTO's own Calendar objects, so the changes apply in place. With
		// UnKnown, a start of 14:35:20.500 becomes 00:00:00.000 of that day; with TimeSelect, it
		// becomes 14:35:00.000.
		for (Calendar cal : new Calendar[] { scheduleDTO.startTime, scheduleDTO.endTime }) {
			if (scheduleDTO.timeType != ScheduleDTO.TimeType.TimeSelect) {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
			}
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}

		// An end before the start is replaced by a separate copy of the start, so the two fields
		// never share one Calendar.
		if (scheduleDTO.endTime.before(scheduleDTO.startTime))
			scheduleDTO.endTime = (Calendar) scheduleDTO.startTime.clone();
	}

	// ////////////////////////////////
	// The comment input of a schedule
	// ////////////////////////////////

	public void showCommentInputView(int pageIndex) {
		// The bar keeps posting to this pageIndex until it is shown again for another schedule.
		commentPageIndex = pageIndex;
		rlInputComment.setVisibility(View.VISIBLE);
	}

	public void hideCommentInputView() {
		// The keyboard is closed before the bar is hidden, so it does not stay open over the
		// screen.
		CommonUtil.hideKeyboard(this, etComment);
		rlInputComment.setVisibility(View.GONE);
	}

	public void addBubble(String userName) {
		ViewUtil.AddBubble(this, etComment, userName, COMMENT_MAX_LENGTH);
	}

	public void setStartUserPageListener(ImageView ivUser, final int userIndex, final String upImgUrl, final String name) {
		ivUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPageBaseActivity.startUserPage(ScheduleListBaseActivity.this, userIndex, upImgUrl, name, true, getArtistID());
			}
		});
	}

	private void insertScheduleMessage() {
		// When the user is not logged in, logonCheck stops the send here; a comment that is blank
		// after trimming is never sent.
		if (!MainUserCtrl.getInstance().logonCheck(this))
			return;
		String text = etComment.getText().toString().trim();
		if (text.length() == 0)
			return;

		ScheduleMessageDTO dto = new ScheduleMessageDTO();
		dto.pageIndex = commentPageIndex;
		dto.text = text;
		dto.artistID = getArtistID();

		// The button stays disabled during the request. OnThreadEnd enables it again only if text
		// remains, so after a success, which clears the box, it stays off.
		butInput.setEnabled(false);
		RequestData.get().request(InitUrlHelper.insertScheduleMessage(dto), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					etComment.setText("");
					CommonUtil.hideKeyboard(ScheduleListBaseActivity.this, etComment);
					Fm_DaySchedule fm = (Fm_DaySchedule) getFragment(Fm_DaySchedule.class);
					// Only if the schedule screen is still attached does it count one more reply,
					// clear its list and start its auto refresh.
					if (fm.isAdded()) {
						if (fm.mScheduleDTO != null)
							fm.mScheduleDTO.replyCount++;
						fm.clear();
						fm.startAutoRefresh();
					}
				} else if (RequestDataHelper.isDevilUser(result)) {
					ViewUtil.showDevilUserCroutonUnformatted(ScheduleListBaseActivity.this, rawJson);
				} else {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, R.string.inputFail);
				}
			}

			@Override
			public void OnThreadEnd() {
				butInput.setEnabled(etComment.getText().toString().trim().length() > 0);
			}
		});
	}

	// ////////////////////////////////
	// The server calls of the fragments
	// ////////////////////////////////

	/** the schedules of the day of pageDTO.datetime, added to list, then afterwork on the UI thread */
	public void startDayScheduleListParse(SchedulePageDTO pageDTO, final ArrayList<ScheduleDTO> list, final Runnable afterwork) {
		// A zero artistID is filled from this activity and a null language from the shared field.
		// afterwork runs after both success and failure; on failure, list is left unchanged.
		if (pageDTO.artistID == 0)
			pageDTO.artistID = Integer.parseInt(getArtistID());
		if (pageDTO.languageCode == null)
			pageDTO.languageCode = languageCode;

		RequestData.get().request(InitUrlHelper.getDayScheduleList(pageDTO), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				ArrayList<ScheduleDTO> temp = new ArrayList<ScheduleDTO>();
				// The parse result is not checked; whatever the parser put in temp is appended to
				// list.
				ParseHelper.getDayScheduleList(temp, rawJson);
				list.addAll(temp);
				if (afterwork != null)
					afterwork.run();
			}

			@Override
			public void OnFail() {
				if (afterwork != null)
					afterwork.run();
			}
		});
	}

	/**
	 * Sends a new or edited schedule. A user below rank 2 reports it: it waits for a manager.
	 * Then the calendar reloads and the input closes (in add mode the schedule goes back to the post writer).
	 */
	public void startAddDaySchedule(final ScheduleDTO scheduleDTO) {
		// A user who is not logged in gets logonCheck's handling, and nothing is sent.
		if (!MainUserCtrl.getInstance().logonCheck(this))
			return;
		if (scheduleDTO.artistID == 0)
			scheduleDTO.artistID = Integer.parseInt(getArtistID());
		// Times are evened out in place before the URL is built from the DTO.
		checkDateTime(scheduleDTO);
		// For example, rank 1 gives needConfirm true: the request asks for approval and the toast
		// says the schedule was sent for approval. Rank 2 and above add the schedule directly.
		final boolean needConfirm = MainUserCtrl.getInstance().userInfo.scheduleRank < 2;

		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);
		RequestData.get().request(InitUrlHelper.addDaySchedule(scheduleDTO, languageCode, needConfirm), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					// The server's pageIndex is taken only when it is positive; a value of 0 or
					// less keeps the DTO's own pageIndex.
					int pageIndex = ParseHelper.getAddedDaySchedulePageIndex(rawJson);
					if (pageIndex > 0)
						scheduleDTO.pageIndex = pageIndex;
					// Every cached month is dropped, not only the months of this schedule's dates.
					reloadScheduleList(null);
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this,
							needConfirm ? R.string.scheduleSentForApproval : R.string.scheduleAdded);

					// In add mode, the activity ends with the schedule as its result, and return
					// skips onBackPressed.
					if (isAddScheduleMode) {
						finishWithSchedule(scheduleDTO);
						return;
					}
					onBackPressed();
				} else if (RequestDataHelper.isDevilUser(result)) {
					ViewUtil.showDevilUserCroutonUnformatted(ScheduleListBaseActivity.this, rawJson);
				} else if (RequestDataHelper.isFailLastRevision(result)) {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, R.string.scheduleChangedMeanwhile);
				} else {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, R.string.inputFail);
				}
			}

			@Override
			public void OnThreadEnd() {
				// Closing the progress dialog sits in OnThreadEnd rather than in each result
				// branch.
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/** deletes a schedule (scheduleDTO.value: the reason a manager gives), then afterwork */
	public void startDeleteSchedule(ScheduleDTO scheduleDTO, final Runnable afterwork) {
		if (scheduleDTO.artistID == 0)
			scheduleDTO.artistID = Integer.parseInt(getArtistID());
		requestAndThen(InitUrlHelper.deleteSchedule(scheduleDTO), R.string.deleted, afterwork);
	}

	/** a manager approves a pending schedule, then afterwork */
	public void startRegisteToPending(ScheduleDTO scheduleDTO, final Runnable afterwork) {
		if (scheduleDTO.artistID == 0)
			scheduleDTO.artistID = Integer.parseInt(getArtistID());
		requestAndThen(InitUrlHelper.registerToPendingSchedule(scheduleDTO), R.string.complete, afterwork);
	}

	/**
	 * Shared by delete and approve. It shows a progress dialog during the request, then, only on
	 * success, the doneStringID toast and afterwork. A failure on the last revision gets its own
	 * toast, and every other failure gets the input-failed toast.
	 */
	private void requestAndThen(String url, final int doneStringID, final Runnable afterwork) {
		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, doneStringID);
					if (afterwork != null)
						afterwork.run();
				} else if (RequestDataHelper.isFailLastRevision(result)) {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, R.string.scheduleChangedMeanwhile);
				} else {
					DialogUtil.getInstance().showToast(ScheduleListBaseActivity.this, R.string.inputFail);
				}
			}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/** a like (Useful), a share or a report (Wrong) of a schedule, then afterwork when it counted */
	public void startInsertScheduleReactionThread(final Context context, final ScheduleReactionDTO dto, final Runnable afterwork) {
		// Here artistID is a String checked for null, unlike the int checked for 0 in the other
		// requests.
		if (dto.artistID == null)
			dto.artistID = getArtistID();

		RequestData.get().request(InitUrlHelper.insertScheduleReaction(dto), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// Wrong marks a report. Only reports get a success toast, while other reactions
				// only run afterwork. The "already" toast uses the report text or the reaction
				// text to match.
				boolean isReport = dto.scheduleReactionType == ScheduleReactionDTO.ScheduleReactionType.Wrong;
				if (RequestDataHelper.isSuccess(result)) {
					if (isReport)
						DialogUtil.getInstance().showToast(context, R.string.reported);
					if (afterwork != null)
						afterwork.run();
				} else if (RequestDataHelper.isAlreadyReact(result)) {
					DialogUtil.getInstance().showToast(context, isReport ? R.string.reportedAlready : R.string.alreadyReacted);
				} else if (RequestDataHelper.isDevilUser(result)) {
					ViewUtil.showDevilUserCroutonUnformatted(ScheduleListBaseActivity.this, rawJson);
				} else {
					DialogUtil.getInstance().showToast(context, R.string.inputFail);
				}
			}
		});
	}
}
