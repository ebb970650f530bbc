/*
 * Runs a four-page wizard for entering one schedule entry: a tabbed ViewPager shows title,
 * category, time and detail pages, each inflated by its own set…View method during initViews and
 * handed to DeprecatedDayScheduleInputAdapter through the matching get…View method.
 * setThrowArguments must run first to build scheduleDTO; onActivityCreated then hands that DTO and
 * the time-page widgets to DateTimeInputHelper, which needs those widgets already assigned.
 * Category taps, title edits and time-button taps write into scheduleDTO or set the static
 * isEdited flag, which allowBackPressed reads to ask before leaving. The done button copies the
 * trimmed text fields into scheduleDTO, passes it to the calendar fragment's checkDateTime and
 * opens a confirmation dialog.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Calendar;

/**
 * The page layouts are inflated with a null parent because the ViewPager adapter attaches them
 * later, so the lint warning about a missing root is suppressed.
 */
@SuppressLint("InflateParams")
public class DeprecatedFm_DayScheduleInput extends FragmentWithAllowBackPressed implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this fragment; it is reset in setThrowArguments
     * and when the user confirms leaving, and set by title edits, category taps and time-button
     * taps.
     */
    public static boolean isEdited;
    private ViewPager vpInputDaySchedule;
    private DeprecatedDayScheduleInputAdapter dayScheduleInputAdapter;

    private View vTitleInput, vCategoryInput, vTimeInput, vDetailInput;
    /**
     * Null until setThrowArguments runs; onActivityCreated backs out of the screen in that case
     * instead of building the date-time helper.
     */
    public ScheduleDTO scheduleDTO;

    private EditText etTitle, etDescription, etMembers, etPlace;

    /**
     * Category buttons; onClick maps each to one ScheduleCategory, with butShow giving Concert and
     * butEvent giving Performance, and marks the chosen one with an icon.
     */
    private Button butBroadcasting, butRecord, butRadio, butShow, butMusical, butEvent, butFanSign, butFanMetting, butTiketing, butAnniversary, butBirthDay, butETC;
    private TextView tvStart, tvEnd;
    private RadioButton rbUnKnown, rbAllDay, rbTimeSelect;
    private RadioGroup rgTimeInputType;

    private Button butStartDate, butEndDate;
    private Button butStartTime, butEndTime;
    private Button butTitleNext, butCategoryNext, butTimeNext, butDone;
    /**
     * Created in onActivityCreated only when scheduleDTO exists; TimeClickListener delegates every
     * picker dialog to it.
     */
    private DateTimeInputHelper dtih;
    private TabLayout tabLayout;

    private TextView tvTitleLen, tvDesLen, tvMembersLen, tvPlaceLen;

    /**
     * Used only to re-enable the done button 500 ms after a tap.
     */
    Handler handler = new Handler();

    public DeprecatedFm_DayScheduleInput() {
        super(R.layout.fm_day_schedule_input);
    }

    @Override
    public void setThrowArguments(Bundle args) {
        // Bundle.getLong returns 0 when the "time" key is missing, so the schedule would then
        // start at the epoch day.
        long timeInMillis = args.getLong("time");
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        isEdited = false;
        // Only hour and minute are cleared; seconds and milliseconds are kept, so 14:35:20.500
        // becomes 00:00:20.500 on the same day.
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        scheduleDTO = new ScheduleDTO();
        scheduleDTO.category = ScheduleDTO.ScheduleCategory.ETC;
        // Start and end get separate clones so the date-time helper can move one without changing
        // the other.
        scheduleDTO.startTime = (Calendar) time.clone();
        scheduleDTO.endTime = (Calendar) time.clone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // scheduleDTO is null when no arguments were delivered, and there is nothing to edit, so
        // the screen is left.
        if (scheduleDTO != null) {
            dtih = new DateTimeInputHelper(getActivity(),
                    scheduleDTO, butStartDate, butEndDate,
                    butStartTime, butEndTime, rgTimeInputType,
                    rbUnKnown, rbAllDay, rbTimeSelect, tvStart, tvEnd);
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so the host activity's title and bar items are set each time
        // the fragment comes back to the front.
        getRealActivity().setTitle(R.string.registerSchedule);
        getRealActivity().setBarItemVisible(3);
        super.onResume();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        // The adapter is given this fragment and pulls the page views through the get…View
        // methods, which are filled by the set…View calls at the end of this method.
        dayScheduleInputAdapter = new DeprecatedDayScheduleInputAdapter(this);
        vpInputDaySchedule = (ViewPager) v.findViewById(R.id.vpInputDaySchedule);

        vpInputDaySchedule.setAdapter(dayScheduleInputAdapter);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(vpInputDaySchedule);
        // Keeps the tab indicator in step with swipes, while the tab listener below moves the
        // pager when a tab is tapped.
        vpInputDaySchedule.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpInputDaySchedule.setCurrentItem(tab.getPosition());
                // Pages 1 to 3 have no title field, so the keyboard opened for etTitle on page 0
                // is hidden when moving to them.
                switch (tab.getPosition())
                {
                    case 1:
                    case 2:
                    case 3:
                        CommonUtil.hideKeyboard(getActivity(), etTitle);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // All four pages must be built here because the fields they assign are read later by
        // onActivityCreated, onClick and the done button.
        setTitleInputView(inflater);
        setCategoryView(inflater);
        setTimeView(inflater);
        setDetailView(inflater);
    }

    public View getTitleInputView() {
        return vTitleInput;
    }

    public void setTitleInputView(LayoutInflater inflater) {
        vTitleInput = inflater.inflate(R.layout.fm_day_schedule_input_title, null, false);
        tvTitleLen = (TextView) vTitleInput.findViewById(R.id.tvTitleLen);
        etTitle = (EditText) vTitleInput.findViewById(R.id.etTitle);
        butTitleNext = (Button) vTitleInput.findViewById(R.id.butTitleNext);
        butTitleNext.setOnClickListener(new NextClickListener());

        // The watcher added below sets tvTitleLen itself on every change, writing the untrimmed
        // length out of 100.
        DeprecatedContentInputHelper.init(tvTitleLen, etTitle, DeprecatedContentInputHelper.ContentInputType.Title);

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                // The counter uses the raw length but the next button uses the trimmed one: typing
                // two spaces shows "2 / 100" and leaves the button disabled.
                int realLen = s.toString().trim().length();
                tvTitleLen.setText(len + " / 100");
                // Enabled state is changed only when it differs from what the trimmed length calls
                // for, avoiding a redundant setEnabled on every keystroke.
                if (realLen > 0 && !butTitleNext.isEnabled()) {
                    butTitleNext.setEnabled(true);
                } else if (realLen == 0 && butTitleNext.isEnabled()) {
                    butTitleNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Advances one page and moves the tab indicator with it; ViewPager clamps an index past the
     * last page, so a call on the detail page stays there.
     */
    public void nextInputView() {
        int curr = vpInputDaySchedule.getCurrentItem();
        vpInputDaySchedule.setCurrentItem(curr + 1);
        tabLayout.setScrollPosition(curr + 1, 0f, true);
    }

    public View getCategoryView() {
        return vCategoryInput;
    }

    public void setCategoryView(LayoutInflater inflater) {
        vCategoryInput = inflater.inflate(R.layout.fm_day_schedule_input_category, null, false);
        butBroadcasting = (Button) vCategoryInput.findViewById(R.id.butBroadcasting);
        butRecord = (Button) vCategoryInput.findViewById(R.id.butRecord);
        butRadio = (Button) vCategoryInput.findViewById(R.id.butRadio);
        butShow = (Button) vCategoryInput.findViewById(R.id.butShow);
        butMusical = (Button) vCategoryInput.findViewById(R.id.butMusical);
        butEvent = (Button) vCategoryInput.findViewById(R.id.butEvent);
        butFanSign = (Button) vCategoryInput.findViewById(R.id.butFanSign);
        butFanMetting = (Button) vCategoryInput.findViewById(R.id.butFanMetting);
        butTiketing = (Button) vCategoryInput.findViewById(R.id.butTiketing);
        butAnniversary = (Button) vCategoryInput.findViewById(R.id.butAnniversary);
        butBirthDay = (Button) vCategoryInput.findViewById(R.id.butBirthday);
        butETC = (Button) vCategoryInput.findViewById(R.id.butETC);
        butCategoryNext = (Button) vCategoryInput.findViewById(R.id.butCategoryNext);

        butBroadcasting.setOnClickListener(this);
        butRecord.setOnClickListener(this);
        butRadio.setOnClickListener(this);
        butShow.setOnClickListener(this);
        butMusical.setOnClickListener(this);
        butEvent.setOnClickListener(this);
        butFanSign.setOnClickListener(this);
        butFanMetting.setOnClickListener(this);
        butTiketing.setOnClickListener(this);
        butAnniversary.setOnClickListener(this);
        butBirthDay.setOnClickListener(this);
        butETC.setOnClickListener(this);
        // onClick enables this button as soon as any category button is tapped.
        butCategoryNext.setOnClickListener(new NextClickListener());
    }

    public View getTimeView() {
        return vTimeInput;
    }

    public void setTimeView(LayoutInflater inflater) {
        vTimeInput = inflater.inflate(R.layout.fm_day_schedule_input_time, null, false);
        butStartDate = (Button) vTimeInput.findViewById(R.id.butStartDate);
        butStartTime = (Button) vTimeInput.findViewById(R.id.butStartTime);
        butEndDate = (Button) vTimeInput.findViewById(R.id.butEndDate);
        butEndTime = (Button) vTimeInput.findViewById(R.id.butEndTime);
        butTimeNext = (Button) vTimeInput.findViewById(R.id.butTimeNext);

        TimeClickListener timeClickListener = new TimeClickListener();

        butStartDate.setOnClickListener(timeClickListener);
        butStartTime.setOnClickListener(timeClickListener);
        butEndDate.setOnClickListener(timeClickListener);
        butEndTime.setOnClickListener(timeClickListener);
        // Date and time buttons share one listener that tells them apart by view id.
        butTimeNext.setOnClickListener(new NextClickListener());

        rgTimeInputType = (RadioGroup) vTimeInput.findViewById(R.id.rgTimeInputType);
        rbUnKnown = (RadioButton) vTimeInput.findViewById(R.id.rbUnKnown);
        rbAllDay = (RadioButton) vTimeInput.findViewById(R.id.rbAllDay);
        rbTimeSelect = (RadioButton) vTimeInput.findViewById(R.id.rbTimeSelect);

        tvStart = (TextView) vTimeInput.findViewById(R.id.tvStart);
        tvEnd = (TextView) vTimeInput.findViewById(R.id.tvEnd);
    }

    public View getDetailView() {
        return vDetailInput;
    }

    public void setDetailView(LayoutInflater inflater) {
        vDetailInput = inflater.inflate(R.layout.fm_day_schedule_input_detail, null, false);
        tvDesLen = (TextView) vDetailInput.findViewById(R.id.tvDesLen);
        tvMembersLen = (TextView) vDetailInput.findViewById(R.id.tvMembersLen);
        tvPlaceLen = (TextView) vDetailInput.findViewById(R.id.tvPlaceLen);
        etDescription = (EditText) vDetailInput.findViewById(R.id.etDescription);
        etMembers = (EditText) vDetailInput.findViewById(R.id.etMembers);
        etPlace = (EditText) vDetailInput.findViewById(R.id.etPlace);

        DeprecatedContentInputHelper.init(tvDesLen, etDescription, DeprecatedContentInputHelper.ContentInputType.Description);
        DeprecatedContentInputHelper.init(tvMembersLen, etMembers, DeprecatedContentInputHelper.ContentInputType.Members);
        DeprecatedContentInputHelper.init(tvPlaceLen, etPlace, DeprecatedContentInputHelper.ContentInputType.Place);
        butDone = (Button) vDetailInput.findViewById(R.id.butDone);
        // Without an attached activity the done button keeps its layout label and gets no click
        // listener, so it does nothing.
        if (getRealActivity() != null) {
            // The label depends on whether PrivilegeHelper returns 1 or more for the artist and
            // code 13; the click handling below is the same in both cases.
            if (PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 13) >= 1)
                butDone.setText(R.string.completeWrite);
            else
                butDone.setText(R.string.infoReport);
            butDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Briefly disable the button to prevent repeated taps
                    butDone.setEnabled(false);
                    // The null check guards against the field being cleared before the delayed
                    // re-enable runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (butDone != null)
                                butDone.setEnabled(true);
                        }
                    }, 500);

                    // On success the calendar fragment registered with the activity checks the
                    // DTO's dates before the confirmation dialog is shown for the same DTO.
                    if (setScheduleDTO()) {
                        DeprecatedFm_ScheduleCalendar calendar = (DeprecatedFm_ScheduleCalendar) getRealActivity().getFragment(DeprecatedFm_ScheduleCalendar.class);
                        calendar.checkDateTime(scheduleDTO);
                        DeprecatedFm_Dlg_DayScheduleConfirm dlg = DeprecatedFm_Dlg_DayScheduleConfirm.newInstance(scheduleDTO);
                        dlg.show(getActivity().getSupportFragmentManager(), "Dlg_DayScheduleConfirm");
                    } else {
                        // setScheduleDTO fails only for a blank title, so the user is sent back to
                        // the title page; the page-change listener moves the tab with it.
                        vpInputDaySchedule.setCurrentItem(0);
                    }
                }

                // Copies trimmed text into the DTO, storing null for blank optional fields; for
                // example " Live " becomes "Live" and "   " becomes null. A blank title returns
                // false at once and leaves members, description and place as they were.
                private boolean setScheduleDTO() {
                    boolean check = false;
                    if (etTitle.getText().toString().trim().length() > 0) {
                        scheduleDTO.title = etTitle.getText().toString().trim();
                        check = true;
                    } else {
                        scheduleDTO.title = null;
                        return false;
                    }

                    if (etMembers.getText().toString().trim().length() > 0) {
                        scheduleDTO.attendMems = etMembers.getText().toString().trim();
                    } else {
                        scheduleDTO.attendMems = null;
                    }

                    if (etDescription.getText().toString().trim().length() > 0) {
                        scheduleDTO.description = etDescription.getText().toString().trim();
                    } else {
                        scheduleDTO.description = null;
                    }

                    if (etPlace.getText().toString().trim().length() > 0) {
                        scheduleDTO.place = etPlace.getText().toString().trim();
                    } else {
                        scheduleDTO.place = null;
                    }

                    return check;
                }
            });
        }
    }

    /**
     * Returns true only when nothing was edited; otherwise it returns false and shows a yes/no
     * dialog, whose Yes clears isEdited and calls onBackPressed again so the next call returns
     * true.
     */
    @Override
    public boolean allowBackPressed() {
        boolean result = false;
        if(isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
                @Override
                public void OnClick_Yes(Fm_Dlg_Default dlg) {
                    isEdited = false;
                    getActivity().onBackPressed();
                }

                @Override
                public void OnClick_No(Fm_Dlg_Default dlg) {
                }
            });
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Handles only the category buttons registered in setCategoryView; tapping the current
     * category again removes and re-adds the same icon, and any tap counts as an edit.
     */
    @Override
    public void onClick(View v) {
        Button butTemp = null;
        isEdited = true;
        // The previous category is read before it is overwritten so its button's icon can be
        // removed; a null category is treated as ETC, the value setThrowArguments starts with.
        ScheduleDTO.ScheduleCategory lastCategory = scheduleDTO.category;
        if(lastCategory == null) lastCategory = ScheduleDTO.ScheduleCategory.ETC;
        int id = v.getId();
        if (id == R.id.butBroadcasting) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Broadcasting;
            butTemp = butBroadcasting;
        } else if (id == R.id.butRecord) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Record;
            butTemp = butRecord;
        } else if (id == R.id.butRadio) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Radio;
            butTemp = butRadio;
        } else if (id == R.id.butShow) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Concert;
            butTemp = butShow;
        } else if (id == R.id.butMusical) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Musical;
            butTemp = butMusical;
        } else if (id == R.id.butEvent) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Performance;
            butTemp = butEvent;
        } else if (id == R.id.butFanSign) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanSign;
            butTemp = butFanSign;
        } else if (id == R.id.butFanMetting) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanMeeting;
            butTemp = butFanMetting;
        } else if (id == R.id.butTiketing) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Ticketing;
            butTemp = butTiketing;
        } else if (id == R.id.butAnniversary) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Anniversary;
            butTemp = butAnniversary;
        } else if (id == R.id.butBirthday) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Birthday;
            butTemp = butBirthDay;
        } else if (id == R.id.butETC) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.ETC;
            butTemp = butETC;
        }
        turnOffLastCategoryButton(lastCategory);
        if (butTemp != null) {
            // Keeps the button's left drawable, clears top and bottom, and places the valid-mark
            // icon on the right.
            butTemp.setCompoundDrawablesWithIntrinsicBounds(
                    butTemp.getCompoundDrawables()[0],
                    null,
                    ViewUtil.getValidOkIcon(getActivity()),
                    null);
            // A category is now chosen, so the category page's next button can be used.
            butCategoryNext.setEnabled(true);
        }
    }

    /**
     * Undoes the icon placed by onClick on the button for the given category; the caller never
     * passes null, which switch would reject with an exception.
     */
    private void turnOffLastCategoryButton(ScheduleDTO.ScheduleCategory category) {
        Button butTemp = null;
        switch(category) {
            case Broadcasting:
                butTemp = butBroadcasting;
                break;
            case Record:
                butTemp = butRecord;
                break;
            case Radio:
                butTemp = butRadio;
                break;
            case Concert:
                butTemp = butShow;
                break;
            case Musical:
                butTemp = butMusical;
                break;
            case Performance:
                butTemp = butEvent;
                break;
            case FanSign:
                butTemp = butFanSign;
                break;
            case FanMeeting:
                butTemp = butFanMetting;
                break;
            case Ticketing:
                butTemp = butTiketing;
                break;
            case Anniversary:
                butTemp = butAnniversary;
                break;
            case Birthday:
                butTemp = butBirthDay;
                break;
            case ETC:
                butTemp = butETC;
                break;
        }
        // Every enum case maps to a button, so this is null only for a category with no case here.
        if(butTemp != null) {
            butTemp.setCompoundDrawablesWithIntrinsicBounds(
                    butTemp.getCompoundDrawables()[0],
                    null,
                    null,
                    null);
        }
    }

    /**
     * Narrows the host to FandomBaseActivity; the cast throws if the fragment is attached to any
     * other activity type.
     */
    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    /**
     * Shared by the title, category and time pages' next buttons so each advances the pager by one
     * page.
     */
    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            nextInputView();
        }
    }

    /**
     * Opens the date-time helper's pickers, passing 0 for start date, 1 for start time, 2 for end
     * date and 3 for end time.
     */
    private class TimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isEdited = true;
            int id = v.getId();
            if (id == R.id.butStartDate) {
                dtih.showDatePickerDialog(0);
            } else if (id == R.id.butStartTime) {
                dtih.showTimePickerDialog(1);
            } else if (id == R.id.butEndDate) {
                dtih.showDatePickerDialog(2);
            } else if (id == R.id.butEndTime) {
                dtih.showTimePickerDialog(3);
            }
        }
    }
}
