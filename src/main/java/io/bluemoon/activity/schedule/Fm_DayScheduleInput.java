/*
 * A fragment that walks the user through entering a one-day schedule on four pager pages: title,
 * category, date and time, then details. setThrowArguments must run before the views are used,
 * since it builds the ScheduleDTO that every page writes into. initViews inflates the four page
 * views and exposes them through getters, and onActivityCreated then hands the DTO and the time
 * widgets to DateTimeInputHelper. Title, category and time inputs set the static isEdited flag,
 * which allowBackPressed checks before letting the user leave. The done button copies the trimmed
 * text fields into the DTO, has the activity check the date and time, and opens a confirm dialog.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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

import com.astuetz.PagerSlidingFixedTabStrip;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Calendar;

/**
 * Page layouts are inflated with a null parent in the set...View methods, which is the lint
 * warning suppressed here.
 */
@SuppressLint("InflateParams")
public class Fm_DayScheduleInput extends FragmentForReplace implements View.OnClickListener {
	/**
	 * Created in initViews with this fragment before any page view exists.
	 */
	private DayScheduleInputAdapter dayScheduleInputAdapter;
    private PagerSlidingFixedTabStrip viInputDaySchedule;
    private ViewPager vpInputDaySchedule;

    /**
     * The schedule being built, created by setThrowArguments and then changed by category clicks,
     * by DateTimeInputHelper and by the done button. It stays null if setThrowArguments was never
     * called, and onActivityCreated then backs out.
     */
    public ScheduleDTO scheduleDTO;
    private DateTimeInputHelper dtih;
    /**
     * Static, so it is shared by every instance and outlives this fragment. It is reset in
     * setThrowArguments and after the user confirms the discard dialog.
     */
    public static boolean isEdited = false;			//수정됬는지 여부

    /**
     * Found in setTimeView and passed to DateTimeInputHelper, which needs them already assigned.
     */
    private Button butStartDate, butStartTime, butEndDate, butEndTime;

    private EditText etTitle, etMembers, etDescription, etPlace;
    private TextView tvTitleLen, tvMembersLen, tvDesLen, tvPlaceLen;
    private TextView tvStart, tvEnd;
    private RadioButton rbUnKnown, rbAllDay, rbTimeSelect;
    private RadioGroup rgTimeInputType;
    private Button butTitleNext, butCategoryNext, butTimeNext, butDone;
    private Button butBroadcasting, butRecord, butRadio, butShow
				  ,butMusical, butEvent, butFanSign, butFanMetting
				  ,butTiketing, butAnniversary, butBirthDay, butETC;
    
    /**
     * Root views of the four pages, assigned in initViews in the order title, category, time,
     * detail.
     */
    private View vTitleInput, vCategoryInput, vTimeInput, vDetailInput;

    public Fm_DayScheduleInput() {
        super(R.layout.fm_day_schedule_input);
    }

    @Override
    public void setThrowArguments(Bundle args) {
        // Bundle.getLong returns 0 when the key is absent, so a missing "time" starts the schedule
        // at the epoch.
        long timeInMillis = args.getLong("time");

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);

        isEdited = false;
        // Only hour and minute are cleared; seconds and milliseconds of the passed time stay, so
        // 14:37:25 becomes 00:00:25 on the same day.
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);

        scheduleDTO = new ScheduleDTO();
        scheduleDTO.category = ScheduleDTO.ScheduleCategory.ETC;
        // Start and end get separate clones so that changing one Calendar does not move the other.
        scheduleDTO.startTime = (Calendar) time.clone();
        scheduleDTO.endTime = (Calendar) time.clone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on initViews having already found the time widgets; if it had not, the helper
        // would get null views.
        if (scheduleDTO != null) {
            dtih = new DateTimeInputHelper(
                    getActivity(), scheduleDTO,
                    butStartDate, butEndDate, butStartTime, butEndTime,
                    rgTimeInputType, rbUnKnown, rbAllDay, rbTimeSelect,
                    tvStart, tvEnd);
        } else
            getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        getRealActivity().setTitle(R.string.registerSchedule);
        getRealActivity().getSupportActionBar().setNavigationMode(0);  //탭방식 끄기
        getRealActivity().setBarItemVisible(0);
        getRealActivity().closeAndDisableDrawer();
        super.onResume();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        dayScheduleInputAdapter = new DayScheduleInputAdapter(this);
        vpInputDaySchedule = (ViewPager) v.findViewById(R.id.vpInputDaySchedule);
        vpInputDaySchedule.setAdapter(dayScheduleInputAdapter);

        viInputDaySchedule = (PagerSlidingFixedTabStrip) v.findViewById(R.id.viInputDaySchedule);
        viInputDaySchedule.setTextColorResource(R.color.white);
        viInputDaySchedule.setViewPager(vpInputDaySchedule);
        // Registered on the tab strip, which was bound to the pager just above with setViewPager.
        viInputDaySchedule.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moving to any page after the title page hides the keyboard, using etTitle for
                // the window token; page 0 does nothing.
                switch (position) {
                case 1:
                case 2:
                case 3:
                    CommonUtil.hideKeyboard(getActivity(), etTitle);
                    break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        setTitleInputView(inflater);
        setCategoryView(inflater);
        setTimeView(inflater);
        setDetailView(inflater);
    }

    public View getTitleInputView() {
        return vTitleInput;
    }

    public void setTitleInputView(LayoutInflater inflater) {
        this.vTitleInput = inflater.inflate(R.layout.fm_day_schedule_input_title, null, false);
        this.tvTitleLen = (TextView) vTitleInput.findViewById(R.id.tvTitleLen);
        this.etTitle = (EditText) vTitleInput.findViewById(R.id.etTitle);
        this.butTitleNext = (Button) vTitleInput.findViewById(R.id.butTitleNext);
        // All three Next buttons only advance the pager; they do not check what was entered.
        this.butTitleNext.setOnClickListener(new NextClickListener());

        // 일정 제목에 대한 처리.
        ContentInputHelper.init(tvTitleLen, etTitle, ContentInputHelper.ContentInputType.Title);

        // Added after ContentInputHelper.init, so this watcher runs alongside whatever that helper
        // attaches and overwrites the length label with its own text.
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                
                // len counts raw characters but realLen ignores edge spaces: "  ab " shows "5 /
                // 100" and enables Next, while "   " shows "3 / 100" and keeps Next disabled.
                int len = s.length();
                int realLen = s.toString().trim().length();

                tvTitleLen.setText(len + " / 100");

                // The enabled state is changed only when it differs, so typing more characters
                // into a valid title makes no extra calls.
                if (realLen > 0 && !butTitleNext.isEnabled())
                    butTitleNext.setEnabled(true);
                else if (realLen == 0 && butTitleNext.isEnabled())
                    butTitleNext.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * At the last page ViewPager clamps the index, so calling this there leaves the page
     * unchanged.
     */
    public void nextInputView() {
        int curr = vpInputDaySchedule.getCurrentItem();
        vpInputDaySchedule.setCurrentItem(curr + 1);
    }


    public View getCategoryView() {
        return vCategoryInput;
    }

    /**
     * The twelve category buttons all route to this fragment's onClick. The Next button on this
     * page is enabled there once a category is picked.
     */
    public void setCategoryView(LayoutInflater inflater) {
        this.vCategoryInput = inflater.inflate(R.layout.fm_day_schedule_input_category, null, false);
        this.butBroadcasting = (Button) vCategoryInput.findViewById(R.id.butBroadcasting);
        this.butRecord = (Button) vCategoryInput.findViewById(R.id.butRecord);
        this.butRadio = (Button) vCategoryInput.findViewById(R.id.butRadio);
        this.butShow = (Button) vCategoryInput.findViewById(R.id.butShow);
        this.butMusical = (Button) vCategoryInput.findViewById(R.id.butMusical);
        this.butEvent = (Button) vCategoryInput.findViewById(R.id.butEvent);
        this.butFanSign = (Button) vCategoryInput.findViewById(R.id.butFanSign);
        this.butFanMetting = (Button) vCategoryInput.findViewById(R.id.butFanMetting);
        this.butTiketing = (Button) vCategoryInput.findViewById(R.id.butTiketing);
        this.butAnniversary = (Button) vCategoryInput.findViewById(R.id.butAnniversary);
        this.butBirthDay = (Button) vCategoryInput.findViewById(R.id.butBirthday);
        this.butETC = (Button) vCategoryInput.findViewById(R.id.butETC);

        this.butCategoryNext = (Button) vCategoryInput.findViewById(R.id.butCategoryNext);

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

        butCategoryNext.setOnClickListener(new NextClickListener());
    }

    public View getTimeView() {
        return vTimeInput;
    }

    /**
     * Only looks views up; the radio group and date buttons get their behaviour from
     * DateTimeInputHelper, created later in onActivityCreated.
     */
    public void setTimeView(LayoutInflater inflater) {
        this.vTimeInput = inflater.inflate(R.layout.fm_day_schedule_input_time, null, false);

        // 날짜/시간을 위한 input
        this.butStartDate = (Button) vTimeInput.findViewById(R.id.butStartDate);
        this.butStartTime = (Button) vTimeInput.findViewById(R.id.butStartTime);
        this.butEndDate = (Button) vTimeInput.findViewById(R.id.butEndDate);
        this.butEndTime = (Button) vTimeInput.findViewById(R.id.butEndTime);
        this.butTimeNext = (Button) vTimeInput.findViewById(R.id.butTimeNext);
        // One listener serves all four date and time buttons and tells them apart by view id.
        TimeClickListener timeClickListener = new TimeClickListener(); 
        butStartDate.setOnClickListener(timeClickListener);
        butStartTime.setOnClickListener(timeClickListener);
        butEndDate.setOnClickListener(timeClickListener);
        butEndTime.setOnClickListener(timeClickListener);
        butTimeNext.setOnClickListener(new NextClickListener());

        this.rgTimeInputType = (RadioGroup) vTimeInput.findViewById(R.id.rgTimeInputType);
        this.rbUnKnown = (RadioButton) vTimeInput.findViewById(R.id.rbUnKnown);
        this.rbAllDay = (RadioButton) vTimeInput.findViewById(R.id.rbAllDay);
        this.rbTimeSelect = (RadioButton) vTimeInput.findViewById(R.id.rbTimeSelect);
        this.tvStart = (TextView) vTimeInput.findViewById(R.id.tvStart);
        this.tvEnd = (TextView) vTimeInput.findViewById(R.id.tvEnd);
    }

    public View getDetailView() {
        return vDetailInput;
    }

    public void setDetailView(LayoutInflater inflater) {
        this.vDetailInput = inflater.inflate(R.layout.fm_day_schedule_input_detail, null, false);

        this.tvDesLen = (TextView) vDetailInput.findViewById(R.id.tvDesLen);
        this.tvMembersLen = (TextView) vDetailInput.findViewById(R.id.tvMembersLen);
        this.tvPlaceLen = (TextView) vDetailInput.findViewById(R.id.tvPlaceLen);
        this.etDescription = (EditText) vDetailInput.findViewById(R.id.etDescription);
        this.etMembers = (EditText) vDetailInput.findViewById(R.id.etMembers);
        this.etPlace = (EditText) vDetailInput.findViewById(R.id.etPlace);

        // 일정 상세에 대한 처리.
        ContentInputHelper.init(tvDesLen, etDescription, ContentInputHelper.ContentInputType.Description);
        // 일정 참가 멤버에 대한 처리
        ContentInputHelper.init(tvMembersLen, etMembers, ContentInputHelper.ContentInputType.Members);
        // 일정 장소에 대한 처리
        ContentInputHelper.init(tvPlaceLen, etPlace, ContentInputHelper.ContentInputType.Place);

        // The done button is found after the three detail fields are set up, and its click reads
        // all of them plus etTitle.
        this.butDone = (Button) vDetailInput.findViewById(R.id.butDone);
        
        // 스케쥴을 입력(등급 1) / 등록(등급 2이상) 하는 버튼
        if (MainUserCtrl.getInstance().userInfo.scheduleRank > 1)
            butDone.setText(R.string.completeWrite);
        else
            butDone.setText(R.string.infoReport);
        
        butDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 입력 버튼은 잠시 동안 클릭되지않도록 막아둔다.
                butDone.setEnabled(false);
                // Re-enables the button after 500 ms on the handler field; the null check covers
                // the field having been cleared in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (butDone != null)
                            butDone.setEnabled(true);
                    }
                }, 500);
                // The DTO must be filled before checkDateTime and before the dialog is given it;
                // on failure the user is sent back to the title page.
                if (setScheduleDTO()) {     // 문자열 내용 처리
                	getRealActivity().checkDateTime(scheduleDTO);
                    Fm_Dlg_DayScheduleConfirm dlg = Fm_Dlg_DayScheduleConfirm.newInstance(scheduleDTO);
                    dlg.show(getActivity().getSupportFragmentManager(), "Dlg_DayScheduleConfirm");
                } else {
                    // 제목에 대한 내용을 처리하는 중에 문제가 발생한 경우.
                    vpInputDaySchedule.setCurrentItem(0);
                }
            }

            // Text is stored trimmed, and optional fields left blank are stored as null rather
            // than an empty string, which also clears values kept from an earlier attempt. A blank
            // title sets the title to null and returns false without touching the other fields.
            private boolean setScheduleDTO() {
                boolean isContinue = true;

                // 스케쥴의 제목이 없는 경우는 저장하지 않음
                if (etTitle.getText().toString().trim().length() > 0) {
                    scheduleDTO.title = etTitle.getText().toString().trim();

                    if (etMembers.getText().toString().trim().length() > 0)
                        scheduleDTO.attendMems = etMembers.getText().toString().trim();
                    else
                        scheduleDTO.attendMems = null;

                    if (etDescription.getText().toString().trim().length() > 0)
                        scheduleDTO.description = etDescription.getText().toString().trim();
                    else
                        scheduleDTO.description = null;

                    if (etPlace.getText().toString().trim().length() > 0)
                        scheduleDTO.place = etPlace.getText().toString().trim();
                    else
                        scheduleDTO.place = null;

                    isContinue = true;
                } else {
                    scheduleDTO.title = null;
                    isContinue = false;
                }
                return isContinue;
            }
        });
    }

    /**
     * Created along with the fragment, so it already exists before any click can post to it; it is
     * bound to the Looper of the thread that builds the fragment.
     */
    Handler handler = new Handler ();
    /**
     * Returns true, letting back go ahead, only when nothing was edited. Otherwise it shows the
     * dialog and returns false; Yes clears isEdited and calls onBackPressed again, and this time
     * the method returns true.
     */
    @Override
    public boolean allowBackPressed() {
        // 스케쥴수정 뒤로가기버튼 동작
        boolean result = false;
        if (isEdited) { //수정된 경우..
            DialogUtil.getInstance().showYesNoDialog(
                    getActivity(),
                    0,
                    R.string.scheduleBackButConfirm,
                    false,
                    new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override
                        public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            isEdited = false;
                            getActivity().onBackPressed(); // 한번더 백버튼 동작하도록 함
                        }

                        @Override
                        public void OnClick_No(Fm_Dlg_Default dlg) {}
                    });
        } else
            result = true;

        return result;
    }

    /**
     * Handles the category buttons: it saves the previous category, stores the new one, clears the
     * check icon from the previous button and puts it on the clicked one. Starting from the
     * default ETC, clicking Radio removes ETC's icon and marks Radio. Clicking the same button
     * twice clears its icon and then adds it back.
     */
    @Override
    public void onClick(View v) {
        // Set even when the id matches no category button.
        isEdited = true;
        Button butTemp = null;
        ScheduleDTO.ScheduleCategory lastCategory = scheduleDTO.category;
        // A null category is treated as ETC, because switching on a null enum in
        // turnOffLastCategoryButton would throw a NullPointerException.
        if (lastCategory == null)
            lastCategory = ScheduleDTO.ScheduleCategory.ETC;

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
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.Show;
            butTemp = butShow;
        } else if (id == R.id.butMusical) {
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.Musical;
            butTemp = butMusical;
        } else if (id == R.id.butEvent) {
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.Event;
            butTemp = butEvent;
        } else if (id == R.id.butFanSign) {
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanSign;
            butTemp = butFanSign;
        } else if (id == R.id.butFanMetting) {
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanMetting;
            butTemp = butFanMetting;
        } else if (id == R.id.butTiketing) {
        	scheduleDTO.category = ScheduleDTO.ScheduleCategory.Tiketing;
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

        // For an unknown id the category stays the same and Next is not enabled, but the previous
        // button's icon has still been cleared.
        if (butTemp != null) {
            // Keeps the button's left drawable (index 0) and sets the OK icon as the right
            // drawable.
            butTemp.setCompoundDrawablesWithIntrinsicBounds(
            		butTemp.getCompoundDrawables()[0], null,
                    ViewUtil.getValidOkIcon(getActivity()), null);
            butCategoryNext.setEnabled(true);
        }
    }

    /**
     * Drops only the right drawable, keeping the left one, which undoes the icon that onClick
     * adds.
     */
    private void turnOffLastCategoryButton(ScheduleDTO.ScheduleCategory lastCategory) {
        Button butTemp = null;
        switch (lastCategory) {
        case Broadcasting: butTemp = butBroadcasting; break;
        case Record: 	   butTemp = butRecord; 	  break;
        case Radio: 	   butTemp = butRadio; 		  break;
        case Show: 		   butTemp = butShow; 		  break;
        case Musical: 	   butTemp = butMusical; 	  break;
        case Event: 	   butTemp = butEvent; 		  break;
        case FanSign: 	   butTemp = butFanSign; 	  break;
        case FanMetting:   butTemp = butFanMetting; 	  break;
        case Tiketing:     butTemp = butTiketing; 	  break;
        case Anniversary:  butTemp = butAnniversary;  break;
        case Birthday:    butTemp = butBirthDay;     break;
        case ETC:          butTemp = butETC; 		      break;
        }

        if (butTemp != null) {
        	butTemp.setCompoundDrawablesWithIntrinsicBounds(
        			butTemp.getCompoundDrawables()[0], null, null, null);
        }
    }

    /**
     * Throws a ClassCastException if the fragment is hosted by any other kind of activity.
     */
    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) getActivity();
    }

    /**
     * Each of the four buttons passes its own code to the helper, which decides what each code
     * means. Any tap counts as an edit even if the dialog is cancelled.
     */
    private class TimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isEdited = true;
            int id = v.getId();
            if (id == R.id.butStartDate)
                dtih.showDatePickerDialog(0);
            else if (id == R.id.butStartTime)
                dtih.showTimePickerDialog(1);
            else if (id == R.id.butEndDate)
                dtih.showDatePickerDialog(2);
            else if (id == R.id.butEndTime)
                dtih.showTimePickerDialog(3);
        }
    }

    /**
     * Shared by the Next buttons on the title, category and time pages.
     */
    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            nextInputView();
        }
    }
}
