/*
 * Shows one schedule's details as a header above a pull-to-refresh list of its messages, and lets
 * the user like it, share it and set reminder alarms for it. setThrowArguments picks the schedule,
 * either by page index alone or from a parcelled ScheduleDTO. initViews builds the header and
 * list, and onActivityCreated then either fetches the schedule first or draws it right away.
 * refreshMessageList resets the paging state, fills the header and starts the message download,
 * and a pull from the top also fetches the schedule again so the counts update. mScheduleDTO,
 * pageDTO and a single scheduleAlarmDTO are shared by every handler here, including every alarm
 * row.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activity.schedule.alarm.AlarmHelper;
import io.bluemoon.activity.schedule.alarm.AlarmReceiver;
import io.bluemoon.activity.timelinebase.Fm_LikeUserList;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LikeUserPageDTO.LikeUserCategory;
import io.bluemoon.db.dto.ScheduleAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.db.dto.ScheduleMessagePageDTO;
import io.bluemoon.db.dto.ScheduleReactionDTO;
import io.bluemoon.db.dto.ScheduleReactionDTO.ScheduleReactionType;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgSingleListener;
import io.bluemoon.helper.DayScheduleParser;
import io.bluemoon.helper.DayScheduleParser.DayScheduleParserListener;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.helper.ShowDayScheduleHelper.MoreType;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class Fm_DaySchedule extends FragmentForReplace implements OnClickListener{
	
	/**
	 * Static, so every instance of this fragment sees the same value; onDestroy sets it back to 0.
	 */
	public static int mPageIndex = 0;
	/**
	 * When true, onActivityCreated fetches the schedule by page index before drawing anything
	 * instead of using mScheduleDTO as it is.
	 */
	public boolean isNeedReload = false;
	public ScheduleDTO mScheduleDTO;
	
	private FrameLayout flMore, flDescription;
	private TextView tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription;
	private TextView tvReplyCount, tvLikeCount, tvShareCount;
	private View rlAlarm;
	private Button butAddAlarm;
	private RelativeLayout butLike, butShare;
	private LinearLayout llAlarmList, llMain, butShowLikeList;
	private PullToRefreshListView lvMessageList;
	public MessageListAdapter messageListAdapter;
	public RequestBundle<ScheduleMessageDTO> requestBundle;
	/**
	 * One DTO reused by every alarm row: each row writes its time and alarmIndex into it just
	 * before a database call, so its values only hold for that call.
	 */
	private ScheduleAlarmDTO scheduleAlarmDTO = new ScheduleAlarmDTO();
	
	/**
	 * Holds the page index used for every request, plus the pivot time and start point that
	 * clear() resets for a fresh listing.
	 */
	public ScheduleMessagePageDTO pageDTO = new ScheduleMessagePageDTO();
	/**
	 * True until the first successful download after a clear(); only that download sets
	 * pageDTO.pivotTime.
	 */
	private boolean isFirst = true;
	
	public Fm_DaySchedule() {
		super(R.layout.fm_day_schedule);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With a reload, refreshSchedule(true) ends in refreshMessageList once the schedule
		// arrives; without one, mScheduleDTO must already be set, because setHeaderView reads it
		// at once.
		if(isNeedReload){
			refreshSchedule(true);
		}else{
			refreshMessageList();
		}
	}
	
	@Override
	public void setThrowArguments(Bundle args) {
		int pageIndex = args.getInt("pageIndex", 0);
		// A nonzero page index means only the index is known, so the old schedule is dropped and a
		// fetch is forced; the revision index stays 0 until refreshSchedule fills it in.
		if(pageIndex != 0) {
			isNeedReload = true;
			mPageIndex = pageIndex;
			mScheduleDTO = null;
			// Both branches build new page and alarm DTOs, so paging and alarm state from a
			// schedule shown before does not carry over. With index 0 and no parcelled DTO,
			// nothing changes.
			pageDTO = new ScheduleMessagePageDTO();
			pageDTO.pageIndex = pageIndex;
			scheduleAlarmDTO = new ScheduleAlarmDTO();
			scheduleAlarmDTO.schedulePageIndex = pageIndex;
			scheduleAlarmDTO.scheduleRevisionIndex = 0;
		}else{
			ScheduleDTO dto = args.getParcelable(ScheduleDTO.CLASS_NAME);
			if (dto != null) {
				isNeedReload |= args.getBoolean("isNeedReload", true); // a reload that an edit asked for outlives the view made again
				mPageIndex = dto.pageIndex;
				mScheduleDTO = dto;
				pageDTO = new ScheduleMessagePageDTO();
				pageDTO.pageIndex = dto.pageIndex;
				scheduleAlarmDTO = new ScheduleAlarmDTO();
				scheduleAlarmDTO.schedulePageIndex = dto.pageIndex;
				scheduleAlarmDTO.scheduleRevisionIndex = dto.revisionIndex;
			}
		}
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		lvMessageList = (PullToRefreshListView) v.findViewById(R.id.lvMessageList);
		
		addHeaderView(inflater);
		
		// A pull from the top clears the list and starts over; a pull from the bottom keeps the
		// current items and request state and just requests again.
		lvMessageList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				final String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					clear();
				}
				Crouton.cancelAllCroutons();
				startAutoRefresh();
			}
		});
		
		messageListAdapter = new MessageListAdapter(this);
		// The header was added in addHeaderView before this setAdapter call, which older ListView
		// versions require.
		lvMessageList.setAdapter(messageListAdapter);
		
		// The request bundle ties the list view and adapter together; clear() replaces it so each
		// fresh listing starts with new request state.
		requestBundle = new RequestBundle<ScheduleMessageDTO>(getActivity(), lvMessageList, messageListAdapter);
	}
	
	private void addHeaderView(LayoutInflater inflater) {
		// Inflated with a null parent because it is attached as a list header below, not into a
		// layout.
		View v = inflater.inflate(R.layout.layout_day_schedule_detail, null);
		rlAlarm = v.findViewById(R.id.rlAlarm);
		llAlarmList = (LinearLayout) v.findViewById(R.id.llAlarmList);
		butAddAlarm = (Button) v.findViewById(R.id.butAddAlarm);
		butAddAlarm.setOnClickListener(this);
		
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvCategoryAndMems = (TextView) v.findViewById(R.id.tvCategoryAndMems);
		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvPlace = (TextView) v.findViewById(R.id.tvPlace);
		flMore = (FrameLayout) v.findViewById(R.id.flMore);
		flDescription = (FrameLayout) v.findViewById(R.id.flDescription);
		tvDescription = (TextView) v.findViewById(R.id.tvDescription);
		butLike = (RelativeLayout) v.findViewById(R.id.butLike);
		butShare = (RelativeLayout) v.findViewById(R.id.butShare);
		butShowLikeList = (LinearLayout) v.findViewById(R.id.butShowLikeList);
		
		tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
		tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
		tvShareCount = (TextView) v.findViewById(R.id.tvShareCount);
		llMain = (LinearLayout) v.findViewById(R.id.llMain);
		
		butShare.setOnClickListener(this);
		butLike.setOnClickListener(this);
		butShowLikeList.setOnClickListener(this);
		
		lvMessageList.getRefreshableView().addHeaderView(v);
	}
	
	/**
	 * Hides the reply line when the count is zero or less; otherwise it formats the count into a
	 * string resource and renders it as HTML, so markup in that resource takes effect.
	 */
	public void refreshReplyCount(){
		try {
			// Both guards matter because this also runs from download and schedule callbacks,
			// which can arrive before the schedule or the views exist.
			if(mScheduleDTO == null) return;
			if(tvReplyCount == null) return;
			
			int replyCount = mScheduleDTO.replyCount;
			if(replyCount > 0) {
				tvReplyCount.setVisibility(View.VISIBLE);
				String str = getActivity().getString(R.string.talkAboutThis, replyCount);
				tvReplyCount.setText(Html.fromHtml(str));
			}else{
				tvReplyCount.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			tvReplyCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same pattern as refreshReplyCount for the like count, but without the early null checks.
	 */
	public void refreshLikeCount(){
		try {
			int likeCount = mScheduleDTO.likeCount;
			if(tvLikeCount != null){
				if(likeCount > 0) {
					tvLikeCount.setVisibility(View.VISIBLE);
					tvLikeCount.setText(Html.fromHtml(getActivity().getString(R.string.likeAboutThis, likeCount)));
				} else{
					tvLikeCount.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			tvLikeCount.setVisibility(View.GONE);
		}
	}
	
	public void refreshShareCount(){
		try {
			int shareCount = mScheduleDTO.shareCount;
			if(tvShareCount != null){
				if(shareCount > 0) {
					tvShareCount.setVisibility(View.VISIBLE);
					tvShareCount.setText(Html.fromHtml(getActivity().getString(R.string.shareAboutThis, shareCount)));
				}else{
					tvShareCount.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			tvShareCount.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butAddAlarm) {
			addAlarmView(-1, null);
			
		} else if (id == R.id.butShowLikeList) {
			Bundle args = new Bundle();
			args.putLong("index", mScheduleDTO.revisionIndex);
			args.putInt(LikeUserCategory.class.getName(), LikeUserCategory.Schedule.ordinal());
			args.putString("artistID", getRealActivity().getArtistID());
			getRealActivity().replaceMainFragment(Fm_LikeUserList.class, args, true);
			
		} else if (id == R.id.butShare) {
			// The activity's artist ID is parsed as an int here, so a non-numeric ID throws
			// NumberFormatException before sharing starts.
			mScheduleDTO.artistID = Integer.parseInt(getRealActivity().getArtistID());
			SNSShareHelper.getInstance().shareSchedule(getRealActivity(), mScheduleDTO, new Runnable() {
				@Override
				public void run() {
					// The share itself needs no login; only the share reaction is recorded, and
					// only for a logged-on user, without prompting.
					if (MainUserCtrl.getInstance().isLogon()) {
						ScheduleReactionDTO dto = new ScheduleReactionDTO();
						dto.revisionIndex = mScheduleDTO.revisionIndex;
						dto.scheduleReactionType = ScheduleReactionType.Share;
						dto.artistID = getRealActivity().getArtistID();
						getRealActivity().startInsertScheduleReactionThread(getActivity(), dto, new Runnable() {
							@Override
							public void run() {
								// The count is raised locally when the reaction thread calls back
								// rather than being fetched again; refreshSchedule does not touch
								// shareCount.
								mScheduleDTO.shareCount++;
								refreshShareCount();
							}
						});
					}
				}
			});

		} else if (id == R.id.butLike) {
			// Unlike sharing, liking goes through logonCheck, which is passed the activity, and
			// nothing is recorded unless it returns true.
			if (MainUserCtrl.getInstance().logonCheck(getActivity())) {
				ScheduleReactionDTO dto = new ScheduleReactionDTO();
				dto.revisionIndex = mScheduleDTO.revisionIndex;
				dto.scheduleReactionType = ScheduleReactionType.Useful;
				dto.artistID = getRealActivity().getArtistID();
				getRealActivity().startInsertScheduleReactionThread(getActivity(), dto, new Runnable() {
					@Override
					public void run() {
						mScheduleDTO.likeCount = mScheduleDTO.likeCount + 1;
						refreshLikeCount();
					}
				});
			}
		}
	}
	
	private void addScheduleAlarm(){
		// Adds one row per saved alarm for this schedule, each with its stored time and database
		// index.
		ArrayList<ScheduleAlarmDTO> list = DBHandler.getInstance().getScheduleAlarmList(mScheduleDTO);
		for(ScheduleAlarmDTO scheduleAlarmDTO : list) {
			addAlarmView(scheduleAlarmDTO.time, scheduleAlarmDTO.alarmIndex);
		}
	}
	
	/**
	 * Each value's time counts minutes before the start, as the labels show: 60 is labelled one
	 * hour and 1440 one day. getPos gives the spinner position for that value.
	 */
	enum AlarmTime{
		OnTime(0){
			@Override public String getString(Context context) {return context.getString(R.string.onTime);}
			@Override public int getPos() {return 0;}
		},
		_5Min(5){
			@Override public String getString(Context context) {return "5" + context.getString(R.string.minsAgo);}
			@Override public int getPos() {return 1;}
		},
		_10Min(10){
			@Override public String getString(Context context) {return "10" + context.getString(R.string.minsAgo);}
			@Override public int getPos() {return 2;}
		},
		_15Min(15){
			@Override public String getString(Context context) {return "15" + context.getString(R.string.minsAgo);}
			@Override public int getPos() {return 3;}
		},
		_30Min(30){
			@Override public String getString(Context context) {return "30" + context.getString(R.string.minsAgo);}
			@Override public int getPos() {return 4;}
		},
		_1Hour(60){
			@Override public String getString(Context context) {return "1" + context.getString(R.string.hoursAgo);}
			@Override public int getPos() {return 5;}
		},
		_2Hour(120){
			@Override public String getString(Context context) {return "2" + context.getString(R.string.hoursAgo);}
			@Override public int getPos() {return 6;}
		},
		_3Hour(180){
			@Override public String getString(Context context) {return "3" + context.getString(R.string.hoursAgo);}
			@Override public int getPos() {return 7;}
		},
		_12Hour(720){
			@Override public String getString(Context context) {return "12" + context.getString(R.string.hoursAgo);}
			@Override public int getPos() {return 8;}
		},
		_1Day(1440){
			@Override public String getString(Context context) {return "1" + context.getString(R.string.daysAgo);}
			@Override public int getPos() {return 9;}
		},
		_2Day(2880){
			@Override public String getString(Context context) {return "2" + context.getString(R.string.daysAgo);}
			@Override public int getPos() {return 10;}
		};
		private int time;
		AlarmTime(int time){
			this.time = time;
		}
		public abstract String getString(Context context); 
		public abstract int getPos();
	}
	
	/**
	 * A time of -1 with a null index makes a new, unsaved row. A saved alarm passes its minutes
	 * and database index, and the index is kept in the row's tag to tell an insert from an update.
	 */
	private void addAlarmView(int time, final Integer alarmIndex){
		final int childCount = llAlarmList.getChildCount();
		final View listitem_alarm = ViewUtil.inflaterView(getActivity(), R.layout.listitem_alarm);
		listitem_alarm.setTag(alarmIndex);
		final Spinner spSelectTime = (Spinner) listitem_alarm.findViewById(R.id.spSelectTime);
		FrameLayout butDeleteTime = (FrameLayout) listitem_alarm.findViewById(R.id.butDeleteTime);

		final SelectAlarmTimeAdapter adapter = new SelectAlarmTimeAdapter(getActivity());
		adapter.setDropDownViewResource(R.layout.vs_textview);
		spSelectTime.setAdapter(adapter);
		
		// A saved alarm's spinner is set to its position before the listener exists, so this
		// selection neither saves nor reschedules anything.
		if (time >= 0) {
			int pos = getAlarmPos(time);
			spSelectTime.setSelection(pos);
		}
		
		// The selection listener is attached after a short delay, once the initial selection is set
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// On each pick, a row without an index inserts a new alarm and keeps the returned
				// index only if it is above 0; a row with an index updates that alarm. The alarm
				// is then scheduled from the schedule's start time, offset by the picked minutes.
				spSelectTime.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						Integer alarmIndex = (Integer) listitem_alarm.getTag();
						scheduleAlarmDTO.time = ((AlarmTime) adapter.getItem(position)).time;
						if(alarmIndex == null){
							alarmIndex = DBHandler.getInstance().insertScheduleAlarm(scheduleAlarmDTO);
							if(alarmIndex > 0){
								listitem_alarm.setTag(alarmIndex);
							}
						}else{
							scheduleAlarmDTO.alarmIndex = alarmIndex;
							DBHandler.getInstance().updateScheduleAlarm(scheduleAlarmDTO);
						}
						AlarmHelper.addAlarm(getActivity(), mScheduleDTO.startTime, scheduleAlarmDTO.time, mScheduleDTO, alarmIndex, AlarmReceiver.class);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// A new row gets its first selection only after the listener is attached, so that
				// selection saves and schedules an alarm at once. With childCount 1, it picks
				// position 3.
				if(time == -1){
					spSelectTime.setSelection(childCount + 2);
				}
			}
		}, 50);
		
		// childCount was read before this insert, so the new row goes just before the list's
		// current last child.
		llAlarmList.addView(listitem_alarm, childCount - 1);

		butDeleteTime.setOnClickListener(new OnClickListener() {
			// Deletes the database row, removes the view, cancels the scheduled alarm and shows
			// the add button again, in that order, all using the index in the row's tag.
			public void onClick(View v) {
				int index = (Integer) listitem_alarm.getTag();
				scheduleAlarmDTO.alarmIndex = index;
				DBHandler.getInstance().deleteScheduleAlarm(scheduleAlarmDTO);
				llAlarmList.removeView(listitem_alarm);
				AlarmHelper.removeAlarm(getActivity(), index, AlarmReceiver.class);
				if(!butAddAlarm.isShown()) butAddAlarm.setVisibility(View.VISIBLE);
			}
		});
		// With five or more children before this row was added, the add button is hidden, so no
		// more alarms can be added until one is deleted.
		if (childCount >= 5) butAddAlarm.setVisibility(View.GONE);
	}
	
	/**
	 * Maps stored minutes to a spinner position. For example, 720 gives _12Hour and position 8,
	 * and any value not listed falls back to OnTime at position 0.
	 */
	private int getAlarmPos(int time){
		AlarmTime at = AlarmTime.OnTime;
		switch (time) {
		case 0: at = AlarmTime.OnTime; break;
		case 5: at = AlarmTime._5Min; break;
		case 10: at = AlarmTime._10Min; break;
		case 15: at = AlarmTime._15Min; break;
		case 30: at = AlarmTime._30Min; break;
		case 60: at = AlarmTime._1Hour; break;
		case 120: at = AlarmTime._2Hour; break;
		case 180: at = AlarmTime._3Hour; break;
		case 720: at = AlarmTime._12Hour; break;
		case 1440: at = AlarmTime._1Day; break;
		case 2880: at = AlarmTime._2Day; break;
		default: break;
		}
		return at.getPos();
	}
	
	@Override
	public ScheduleListBaseActivity getRealActivity() {
		return (ScheduleListBaseActivity) getActivity();
	}
	
	public void startAutoRefresh(){
		// Requests the message page for pageDTO.pageIndex through the shared requestBundle; the
		// listener parses rows, reports success or failure, and refreshes the counts after a pull
		// from the top.
		RequestArrayData.get().request(InitUrlHelper.getScheduleMessageList(pageDTO.pageIndex, requestBundle), requestBundle,
				new RequestArrayDataListener<ScheduleMessageDTO>(){
					@Override
					public boolean OnThreadStart(RequestBundle<ScheduleMessageDTO> requestBundle, ArrayList<ScheduleMessageDTO> arrTemp) {
						return false;
					}
					@Override
					public Object OnParseData(ArrayList<ScheduleMessageDTO> arrTemp, String rawJson) {
						ParseHelper.getScheduleMessageList(arrTemp, rawJson);
						return null;
					}
					@Override
					public Object getPivot(ArrayList<ScheduleMessageDTO> arrTemp, int arraySize) {
						// The first parsed item's regDate is handed back as the pivot.
						return arrTemp.get(0).regDate;
					}
					@Override
					public void OnDownloadSuccess(RequestBundle<ScheduleMessageDTO> requestBundle, ArrayList<ScheduleMessageDTO> arrTemp, Object additionalDataFromParsing) {
						// An empty result gets one ScheduleMessageDTO with only regDate set, so
						// arrTemp.get(0) below always has an item to read.
						if(arrTemp.size() == 0){
							ScheduleMessageDTO emptyDto = new ScheduleMessageDTO();
							emptyDto.regDate = "19810325";
							arrTemp.add(emptyDto);
						}
						// Posted to the front of the handler queue so it runs before other pending
						// handler work. isFirst limits the pivot update and reply refresh to the
						// first download after clear().
						handler.postAtFrontOfQueue(new Runnable() {
							@Override
							public void run() {
								if(isFirst){
									isFirst = false;
									if(arrTemp.size() > 0) pageDTO.pivotTime = arrTemp.get(0).regDate;
									refreshReplyCount();
								}
							}
						});
						
					}
					@Override
					public void OnDownloadFail(RequestBundle<ScheduleMessageDTO> requestBundle) {
						// On failure, the dialog's single button leaves the screen through the
						// activity's back press.
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.getInstance().showSingleDialog(getActivity(), 0, R.string.connectErrorOrOrgMsgDeleted, false, 
										new DlgSingleListener() {
											@Override
											public void OnClick_Yes(Fm_Dlg_Default dlg) {
												getActivity().onBackPressed();
											}
										});
							}
						});
					}
					@Override
					public void OnThreadEnd(RequestBundle<ScheduleMessageDTO> requestBundle) {
						// Only a pull from the top fetches the schedule again, and without a full
						// refresh, so just the reply and like counts are redrawn.
						if (lvMessageList.getCurrentMode() == Mode.PULL_FROM_START) {
							refreshSchedule(false);
						}
					}
				});
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler();
	
	@Override
	public void onResume() {
		super.onResume();
		// The comment input is tied to this schedule's page index while visible and is hidden
		// again in onPause; the select view is shown and hidden the same way in select mode.
		getRealActivity().showCommentInputView(pageDTO.pageIndex);
		getRealActivity().setTitle(R.string.scheduleDetail);
		getRealActivity().setBarItemVisible(2);
		getRealActivity().closeAndDisableDrawer();
		if(getRealActivity().isSelectMode)getRealActivity().vScheduleSelect.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getRealActivity().hideCommentInputView();
		if(getRealActivity().isSelectMode)getRealActivity().vScheduleSelect.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		mPageIndex = 0;
		super.onDestroy();
	}
	
	/**
	 * Resets paging first, then fills the header and downloads only while the activity is
	 * attached.
	 */
	public void refreshMessageList() {
		clear();
		if(getRealActivity() != null){
			setHeaderView();
			startAutoRefresh();
		}
	}
	
	private void setHeaderView(){
		// The header is coloured blue2 when the schedule's userIndex matches the logged-in user's,
		// and mainColor otherwise.
		MoreType moreType = getRealActivity().getMoreType(mScheduleDTO.userIndex);
		if(mScheduleDTO.userIndex == MainUserCtrl.getInstance().userInfo.userIndex){
			llMain.setBackgroundResource(R.color.blue2);
		}else{
			llMain.setBackgroundResource(R.color.mainColor);
		}
		ShowDayScheduleHelper.setContent(getActivity(), mScheduleDTO, tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription, flDescription,
				flMore, moreType, false);
			
		refreshReplyCount();
		refreshLikeCount();
		refreshShareCount();
		
		// The alarm section appears only when the start time is now or later; for a past schedule,
		// no saved alarm rows are loaded.
		int compare = mScheduleDTO.startTime.compareTo(Calendar.getInstance());
		if (compare >= 0) {
			rlAlarm.setVisibility(View.VISIBLE);
			addScheduleAlarm();
		} else {
			rlAlarm.setVisibility(View.GONE);
		}
	}
	
	public void clear() {
		// A new bundle, a null pivot and start point 0 make the next request fetch from the
		// beginning. isFirst lets that response set the pivot again.
		requestBundle = new RequestBundle<ScheduleMessageDTO>(getActivity(), lvMessageList, messageListAdapter);
		isFirst = true;
		pageDTO.pivotTime = null;
		pageDTO.startPoint = 0;
		
		messageListAdapter.clear();
	}
	
	/**
	 * Fetches the schedule by page index. True redraws the header and reloads messages; false
	 * redraws only the reply and like counts.
	 */
	private void refreshSchedule(final boolean isAllRefresh){
		DayScheduleParser dayParser = new DayScheduleParser();
		dayParser.setListener(new DayScheduleParserListener() {
			@Override public void OnSuccess(final ScheduleDTO scheduleDTO) {
				// Results are posted to the handler so mScheduleDTO and the views change on the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mScheduleDTO = scheduleDTO;
						// Keeps new alarm rows tied to the fetched revision, which matters after
						// setThrowArguments was given only a page index and set the revision to 0.
						scheduleAlarmDTO.scheduleRevisionIndex = mScheduleDTO.revisionIndex; 
						if(isAllRefresh){
							refreshMessageList();
						}else{
							refreshReplyCount();
							refreshLikeCount();
						}
					}
				});
			}
			// If the schedule was deleted, the fragment backs out instead of showing it.
			@Override public void OnDeleted() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						getActivity().onBackPressed();
					}
				});
			}
		});
		dayParser.startDayScheduleParser(getActivity(), pageDTO.pageIndex);
	}

}
