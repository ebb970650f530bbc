/*
 * Shows one schedule as a header row above its comment list in a RecyclerView, with like, share,
 * like-list and local alarm controls. setThrowArguments fills scheduleDTO before
 * onActivityCreated. onActivityCreated builds the comment helper, the adapter with the header and
 * the request bundle, then refreshSchedule fetches the schedule by pageIndex. On success
 * scheduleDTO is replaced and refreshMessageList redraws the header and requests comments. Alarm
 * rows live in the header's llAlarmList; each row's tag carries its local DB alarm index, and
 * addAlarm both stores the row and registers the system alarm through ScheduleAlarmHelper.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.alarm.ScheduleAlarmHelper;
import io.bluemoon.activity.timelinebase.Fm_LikeUserList;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScheduleAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.helper.DeprecatedDayScheduleParser;
import io.bluemoon.helper.DeprecatedShowDayScheduleHelper;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.InsertReaction;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles clicks on the header buttons and, as a RedrawManager, forwards comment removals and
 * redraws to the adapter.
 */
@SuppressLint("InflateParams")
public class DeprecatedFm_DaySchedule extends FragmentWithAllowBackPressed implements View.OnClickListener, RedrawManager {

    /**
     * Set to true by setThrowArguments when only a pageIndex arrives, or read from the
     * "isNeedReload" argument (default true).
     */
    public boolean isNeedReload = false;
    /**
     * The calendar fragment held by the host activity; its isSelectMode decides whether the select
     * bar appears, and it is passed on to the header's setDTO.
     */
    public DeprecatedFm_ScheduleCalendar fm = null;

    public DeprecatedFm_DaySchedule() {
        super(R.layout.fm_day_schedule);
    }

    /**
     * Renders the schedule header, registered under key 401, followed by the comment rows.
     */
    public DeprecatedMessageListAdapter lvMessageListAdapter;
    private RecyclerView lvMessageList;
    private SwipeRefreshLayout swipeLayout;
    CommentHelper commentHelper;
    VH_DaySchedule vhDaySchedule;

    /**
     * The schedule on screen: replaced whole when refreshSchedule succeeds, while its like, share
     * and reply counters are bumped locally after each action.
     */
    public ScheduleDTO scheduleDTO;
    /**
     * Links the list and adapter for paged comment requests; reset before every full comment
     * reload.
     */
    public RequestBundle<CommentDTO> requestBundle;
    /**
     * Bar shown only in select mode; tapping it returns the schedule to the caller.
     */
    View vScheduleSelect;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs the activity to hold a DeprecatedFm_ScheduleCalendar, because onResume
        // and onPause read fm.isSelectMode without a null check.
        fm = (DeprecatedFm_ScheduleCalendar) getRealActivity().getFragment(DeprecatedFm_ScheduleCalendar.class);
        // After a comment is added, the reply count is raised locally and the list reloads, so the
        // header shows the new count.
        commentHelper = new CommentHelper(this, CommentDTO.MessageType.Schedule, new CommentHelper.AddCommentListener() {
            @Override
            public void onSuccess() {
                scheduleDTO.replyCount++;
                refreshMessageList();
            }
        });

        // lvMessageList is assigned in initViews, so initViews has to run before this point.
        lvMessageListAdapter = new DeprecatedMessageListAdapter(getRealActivity(), this, lvMessageList);
        vhDaySchedule = VH_DaySchedule.create(getLayoutInflater(savedInstanceState), lvMessageList);

        vhDaySchedule.butAddAlarm.setOnClickListener(this);
        vhDaySchedule.butShare.setOnClickListener(this);
        vhDaySchedule.butLike.setOnClickListener(this);
        vhDaySchedule.butShowLikeList.setOnClickListener(this);


        // The header is registered before the adapter is attached, so the first row is the
        // schedule detail.
        lvMessageListAdapter.addHeaderViewHolder(401, vhDaySchedule);
        lvMessageList.setAdapter(lvMessageListAdapter);
        requestBundle = new RequestBundle<CommentDTO>(getActivity(), lvMessageList, lvMessageListAdapter);

        // Both branches fetch the schedule by pageIndex and rebuild the comment list on success.
        if (isNeedReload) {
            refreshSchedule(true);
        } else {
            refreshSchedule(true);
        }
        getRealActivity().addAds((ViewGroup) getView().findViewById(R.id.ads));

        getRealActivity().setHomeAsUpIndicator_Back();
    }

    @Override
    public void setThrowArguments(Bundle args) {
        // A pageIndex of 0 counts as absent. For example, pageIndex 57 yields a bare ScheduleDTO
        // holding only 57; refreshSchedule fills the rest. Otherwise a parcelled ScheduleDTO is
        // used, and if that is also missing scheduleDTO is left unchanged.
        int pageIndex = args.getInt("pageIndex", 0);
        if (pageIndex != 0) {
            isNeedReload = true;
            scheduleDTO = new ScheduleDTO();
            scheduleDTO.pageIndex = pageIndex;
        } else {
            ScheduleDTO dto = args.getParcelable(ScheduleDTO.CLASS_NAME);
            if (dto != null) {
                isNeedReload = args.getBoolean("isNeedReload", true);
                scheduleDTO = dto;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the comment input to this schedule while visible; onPause hides it again.
        commentHelper.show(scheduleDTO.pageIndex);
        getRealActivity().setTitle(R.string.scheduleDetail);
        getRealActivity().setBarItemVisible(3);
        // The select bar is shown here and hidden in onPause, so it is only visible while the
        // fragment is resumed.
        if (fm.isSelectMode) {
            vScheduleSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        commentHelper.hide();
        if (fm.isSelectMode) {
            vScheduleSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(LayoutInflater inflater,
                          View v) {

        lvMessageList = (RecyclerView) v.findViewById(R.id.lvMessageList);
        lvMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        // Pull-to-refresh reloads only the comments, not the schedule itself.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestBundle.reset(false, true);
                startAutoRefresh(true);
            }
        });

        vScheduleSelect = v.findViewById(R.id.vScheduleSelect);
        vScheduleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode, hands the current schedule back as an OK result and closes the
                // activity.
                getRealActivity().setResult(FandomBaseActivity.RESULT_OK, new Intent().putExtra(ScheduleDTO.CLASS_NAME, scheduleDTO));
                getRealActivity().finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.butAddAlarm) {
            int addMin = 0;
            try {
                // The default offset for a new alarm is the AlarmTime entry at the current child
                // count plus 3. For example, 2 children gives entry 5. If that index runs past the
                // enum, the exception is caught and 15 minutes is used.
                addMin = AlarmTime.values()[vhDaySchedule.llAlarmList.getChildCount() + 3].min;
            } catch (Exception e) {
                addMin = AlarmTime._15Min.min;
            }
            GAHelper.sendEvent("ADD_SCHEDULE_ALARM", "ADD", null, 1L);
            // The row is added with a null tag first; addAlarm then inserts the DB row and stores
            // the new index in the tag.
            View alarmView = addAlarmView(addMin, null);
            addAlarm(alarmView, addMin);
        } else if (id == R.id.butShowLikeList) {
            Bundle args = new Bundle();
            // The like list is keyed by revisionIndex, while comments and alarms use pageIndex.
            args.putLong("index", scheduleDTO.revisionIndex);
            args.putInt(LikeUserPageDTO.LikeUserCategory.class.getName(), LikeUserPageDTO.LikeUserCategory.Schedule.ordinal());
            args.putInt("artistID", getRealActivity().getArtistID());
            getRealActivity().replaceMainFragment(Fm_LikeUserList.class, args, true);
        } else if (id == R.id.butShare) {
            // The artist ID is copied into the DTO before sharing, because the share helper
            // receives the DTO.
            scheduleDTO.artistID = getRealActivity().getArtistID();
            SNSShareHelper.getInstance().shareSchedule((FandomBaseActivityForShare) getActivity(), scheduleDTO, new Runnable() {
                @Override
                public void run() {
                    // Runs after sharing. A share reaction is recorded only when logged in and
                    // still attached, and a successful add raises the share count.
                    if (MainUserCtrl.getInstance().isLogon() && (getActivity() != null)) {
                        ReactionDTO dto = new ReactionDTO();
                        dto.artistID = getRealActivity().getArtistID();
                        dto.targetID = scheduleDTO.revisionIndex;
                        dto.targetUserID = scheduleDTO.userIndex;
                        dto.reactionTarget = ReactionDTO.ReactionTarget.SCHEDULE.value;
                        dto.reactionType = ReactionDTO.ReactionType.SCHEDULE_SHARE.value;
                        InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(DeprecatedFm_DaySchedule.this), dto, new InsertReaction.InsertReactionListener() {
                            @Override
                            public void onAdded() {
                                if (getActivity() != null) {
                                    scheduleDTO.shareCount++;
                                    vhDaySchedule.refreshShareCount(getActivity(), scheduleDTO);
                                }
                            }

                            @Override
                            public void onDeleted() {
                                assert (false);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.butLike) {
            // preventLike blocks repeat taps until the server answers. The reaction toggles:
            // onAdded raises the count and onDeleted lowers it. The flag is cleared only while
            // attached, so a reply that arrives after detaching leaves it set.
            if (preventLike == false) {
                if (MainUserCtrl.getInstance().logonCheck(getActivity())) {
                    ReactionDTO dto = new ReactionDTO();
                    dto.artistID = getRealActivity().getArtistID();
                    dto.targetID = scheduleDTO.revisionIndex;
                    dto.targetUserID = scheduleDTO.userIndex;
                    dto.reactionTarget = ReactionDTO.ReactionTarget.SCHEDULE.value;
                    dto.reactionType = ReactionDTO.ReactionType.SCHEDULE_LIKE.value;
                    preventLike = true;
                    InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(this), dto, new InsertReaction.InsertReactionListener() {
                        @Override
                        public void onAdded() {
                            if (getActivity() != null) {
                                scheduleDTO.likeCount++;
                                vhDaySchedule.refreshLikeCount(getActivity(), scheduleDTO);
                                preventLike = false;
                            }
                        }

                        @Override
                        public void onDeleted() {
                            if (getActivity() != null) {
                                scheduleDTO.likeCount--;
                                vhDaySchedule.refreshLikeCount(getActivity(), scheduleDTO);
                                preventLike = false;
                            }
                        }
                    });
                }
            }
        }
    }

    private void addScheduleAlarm() {

        // Reads this schedule's saved alarms from the local DB and adds one row per alarm, each
        // tagged with its alarm index.
        ArrayList<ScheduleAlarmDTO> list = DBHandler.getInstance().getDayScheduleAlarmList(scheduleDTO);
        for (ScheduleAlarmDTO scheduleAlarmDTO : list) {
            addAlarmView(scheduleAlarmDTO.alarmOffsetMin, scheduleAlarmDTO.alarmIndex);
        }
    }

    boolean preventLike = false;
    final int MAX_ADD_ALARM_VIEW = 5;

    /**
     * Inserts the row before the last child of llAlarmList, so that trailing child stays at the
     * end. The count is taken before insertion: a count of 5 adds the row and hides the add
     * button, capping the rows.
     */
    private View addAlarmView(int time, Integer alarmIndex) {
        View alarmView = getAlarmView(time, alarmIndex);
        int childCount = vhDaySchedule.llAlarmList.getChildCount();
        vhDaySchedule.llAlarmList.addView(alarmView, childCount - 1);
        if (childCount >= MAX_ADD_ALARM_VIEW) {
            vhDaySchedule.butAddAlarm.setVisibility(View.GONE);
        }
        return alarmView;
    }

    private View getAlarmView(int time, Integer alarmIndex) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View listitem_alarm = inflater.inflate(R.layout.listitem_alarm, vhDaySchedule.llAlarmList, false);
        // The tag is the DB alarm index, or null for a row not yet saved; addAlarm and the delete
        // button read it.
        listitem_alarm.setTag(alarmIndex);

        final Spinner spSelectTime = (Spinner) listitem_alarm.findViewById(R.id.spSelectTime);
        FrameLayout butDeleteTime = (FrameLayout) listitem_alarm.findViewById(R.id.butDeleteTime);
        final DeprecatedSelectAlarmTimeAdapter alarmTimeAdapter = new DeprecatedSelectAlarmTimeAdapter(
                getActivity());
        alarmTimeAdapter.setDropDownViewResource(R.layout.vs_textview);
        spSelectTime.setAdapter(alarmTimeAdapter);
        int pos = alarmTimeAdapter.getAlarmPos(time);
        spSelectTime.setSelection(pos);

        // Whether the first selection callback has fired is kept in the spinner's tag, because the
        // listener cannot reassign this local.
        boolean isInit = false;
        spSelectTime.setTag(isInit);
        spSelectTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                Boolean isInit = (Boolean) spSelectTime.getTag();
                // The first callback comes from the initial selection and is skipped
                if (!isInit) {
                    isInit = true;
                    spSelectTime.setTag(isInit);
                } else {
                    // A later choice re-saves this row with the new offset: an update if the row
                    // already has an index, otherwise an insert.
                    addAlarm(listitem_alarm, alarmTimeAdapter.getItem(position).min);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        butDeleteTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a row removes the DB entry, the row view and the registered system
                // alarm, in that order.
                int alarmIndex = (Integer) listitem_alarm.getTag();
                DBHandler.getInstance().deleteScheduleAlarm(alarmIndex);
                vhDaySchedule.llAlarmList.removeView(listitem_alarm);

                GAHelper.sendEvent("ADD_SCHEDULE_ALARM", "REMOVE", null, 1L);

                ScheduleAlarmHelper.removeAlarm(getActivity(), alarmIndex, false);
                // A row slot is now free, so the add button is shown again if the cap had hidden
                // it.
                if (!(vhDaySchedule.butAddAlarm.isShown())) {
                    vhDaySchedule.butAddAlarm.setVisibility(View.VISIBLE);
                }
            }
        });

        return listitem_alarm;
    }

    protected void addAlarm(View alarmView, int min) {
        Integer alarmIndex = (Integer) alarmView.getTag();
        ScheduleAlarmDTO scheduleAlarmDTO = new ScheduleAlarmDTO();
        scheduleAlarmDTO.schedulePageIndex = scheduleDTO.pageIndex;
        scheduleAlarmDTO.scheduleRevisionIndex = scheduleDTO.revisionIndex;
        scheduleAlarmDTO.alarmOffsetMin = min;
        // alarmTime stores the schedule's start time; the offset in minutes is kept separately,
        // and both go to ScheduleAlarmHelper.
        scheduleAlarmDTO.alarmTime = DateUtil.calendarToStr(scheduleDTO.startTime,
                "yyyy-MM-dd HH:mm:ss");

        // A null tag means the row was never saved, so it is inserted. A positive returned index
        // goes into the tag so later edits update it; if the insert returns 0 or less, the tag
        // stays null and the next edit inserts again.
        if (alarmIndex == null) {
            alarmIndex = DBHandler.getInstance().insertScheduleAlarm(scheduleAlarmDTO);

            if (alarmIndex > 0) {
                alarmView.setTag(alarmIndex);
            }
        } else {
            scheduleAlarmDTO.alarmIndex = alarmIndex;
            DBHandler.getInstance().updateScheduleAlarm(scheduleAlarmDTO);
        }

        // The system alarm is registered on both the insert and the update path, with the
        // schedule's pageIndex and this alarm's index.
        ScheduleAlarmHelper.addAlarm(getActivity(), scheduleDTO.pageIndex,
                scheduleAlarmDTO.alarmTime, scheduleAlarmDTO.alarmOffsetMin,
                alarmIndex, false);
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    /**
     * Makes the request bundle clear the adapter once before adding the next batch, so a reload
     * replaces the rows instead of appending.
     */
    public void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once) {
        requestBundle.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;
        commentHelper.requestCommentList(scheduleDTO.pageIndex, lvMessageList, requestBundle);
    }


    /**
     * Resets paging, then redraws the header and requests comments. The redraw and request are
     * skipped when the fragment has no activity.
     */
    public void refreshMessageList() {
        requestBundle.reset(false, true);
        if (getRealActivity() != null) {
            setHeaderView();
            startAutoRefresh(true);
        }
    }

    /**
     * Users with privilege 13 at level 2 or more get Manage_MyContent on their own schedules and
     * Manager on others' schedules. Other owners get MyContent; everyone else gets Default. For
     * example, the owner at level 1 gets MyContent.
     */
    public DeprecatedShowDayScheduleHelper.MoreType getMoreType(int userIndex) {
        DeprecatedShowDayScheduleHelper.MoreType moreType = DeprecatedShowDayScheduleHelper.MoreType.Default;

        if (getRealActivity() != null) {
            if (PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 13) >= 2) {
                if (MainUserCtrl.getInstance().userInfo.userIndex == userIndex) {
                    moreType = DeprecatedShowDayScheduleHelper.MoreType.Manage_MyContent;
                } else {
                    moreType = DeprecatedShowDayScheduleHelper.MoreType.Manager;
                }
            } else if (MainUserCtrl.getInstance().userInfo.userIndex == userIndex) {
                moreType = DeprecatedShowDayScheduleHelper.MoreType.MyContent;
            }
        }

        return moreType;
    }

    private void setHeaderView() {
        DeprecatedShowDayScheduleHelper.MoreType moreType = getMoreType(scheduleDTO.userIndex);
        vhDaySchedule.setDTO(getRealActivity(), fm, scheduleDTO, moreType, false);

        // A start time at or after now shows the alarm section, loads saved alarms and shows the
        // alarm tooltip after 100 ms; a past start hides the section.
        int compare = scheduleDTO.startTime.compareTo(Calendar.getInstance());
        if (compare >= 0) {
            vhDaySchedule.rlAlarm.setVisibility(View.VISIBLE);

            addScheduleAlarm();
            FandomHandler.with(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToolTipHelper.getInstance().show(getRealActivity(),
                            R.id.tvAlarm,
                            R.string.tutorial_scheduleAlarm_title,
                            R.string.tutorial_scheduleAlarm_desc);

                }
            }, 100);
        } else {
            vhDaySchedule.rlAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * With isAllRefresh true, the result replaces scheduleDTO and the whole list reloads; with
     * false, only the reply and like counts in the header redraw.
     */
    private void refreshSchedule(final boolean isAllRefresh) {
        DeprecatedDayScheduleParser dayParser = new DeprecatedDayScheduleParser();
        dayParser.setListener(new DeprecatedDayScheduleParser.DayScheduleParserListener() {
            @Override
            public void OnSuccess(ScheduleDTO result) {
                scheduleDTO = result;
                if (isAllRefresh) {
                    refreshMessageList();
                } else {
                    vhDaySchedule.refreshReplyCount(getActivity(), scheduleDTO);
                    vhDaySchedule.refreshLikeCount(getActivity(), scheduleDTO);
                }
            }

            @Override
            public void OnDeleted() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        dayParser.startDayScheduleParser(getActivity(), scheduleDTO.pageIndex);
    }

    @Override
    public boolean allowBackPressed() {
        // Resets the alarm rows 50 ms after the back press is handled; vhDaySchedule is null until
        // onActivityCreated has run.
        FandomHandler.with(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vhDaySchedule != null) {
                    vhDaySchedule.resetAlarmListView();
                }
            }
        }, 50);
        return super.allowBackPressed();
    }

    @Override
    public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
        // The RedrawManager callbacks cast to CommentDTO, since this list holds only comments.
        lvMessageListAdapter.notifyItemRemoved((CommentDTO) messageDTO);
    }

    @Override
    public void redrawSingleRow(MessageBaseDTO messageDTO) {
        lvMessageListAdapter.notifyItemChanged((CommentDTO) messageDTO);
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
        lvMessageListAdapter.notifyDataSetChanged();
    }
}
