/*
 * Binds a schedule's start and end Calendar objects to date and time buttons, a time-type radio
 * group and two labels, and keeps them consistent while the user edits. The constructor stores the
 * views and calls initView, which selects the radio button for the DTO's time type and prints both
 * calendars. showDatePickerDialog and showTimePickerDialog take a code (0 start date, 1 start
 * time, 2 end date, 3 end time) that rides in the dialog's fragment arguments and is read back in
 * onDateSet or onTimeSet. Those callbacks edit the calendars, call startTimeChk or endTimeChk to
 * realign the other calendar when start lands after end, and redraw the affected buttons. The
 * static getTimeResult and setTimeResultView format any DTO's range for display without an
 * instance.
 */
package io.bluemoon.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.StringUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * Class : DateTimeInputHelper
 * Description : 일정 추가 시 날짜, 시간을 입력하기 위한 헬퍼
 * </pre>
 */
public class DateTimeInputHelper implements RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    FragmentActivity activity;
    ScheduleDTO scheduleDTO;
    /**
     * These are the DTO's own Calendar objects, not copies, so every set() made here changes the
     * schedule itself.
     */
    Calendar startTime, endTime;
    Button butStartDate, butEndDate, butStartTime, butEndTime;
    TextView tvStart, tvEnd;
    RadioGroup rgTimeInputType;
    RadioButton rbUnKnown, rbAllDay, rbTimeSelect;

    /**
     * Rebuilt on each showDatePickerDialog call; onDateSet reads the code from the dialog instance
     * it is handed.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Created once and then reused, so onTimeSet reads the code from this field's arguments rather
     * than from its parameters.
     */
    TimePickerDialog timePickerDialog;

    Calendar today = Calendar.getInstance();
    /**
     * Default-locale AM/PM labels: index 0 is AM and index 1 is PM, picked by hour / 12 in
     * setTimeView.
     */
    final String[] mAmpm = new DateFormatSymbols().getAmPmStrings();

    /**
     * initView runs at the end and uses every view passed here, so none of them may be null.
     */
    public DateTimeInputHelper(FragmentActivity activity, ScheduleDTO scheduleDTO, Button butStartDate,
            Button butEndDate, Button butStartTime, Button butEndTime, RadioGroup rgTimeInputType,
            RadioButton rbUnKnown, RadioButton rbAllDay, RadioButton rbTimeSelect, TextView tvStart, TextView tvEnd) {

        this.activity = activity;
        this.scheduleDTO = scheduleDTO;
        // A null time type is replaced by UnKnown in the DTO itself, because the switch in
        // initView would throw on a null enum.
        if (this.scheduleDTO.timeType == null) {
            scheduleDTO.timeType = ScheduleDTO.TimeType.UnKnown;
        }
        startTime = scheduleDTO.startTime;
        endTime = scheduleDTO.endTime;

        this.butStartDate = butStartDate;
        this.butEndDate = butEndDate;
        this.butStartTime = butStartTime;
        this.butEndTime = butEndTime;
        this.tvStart = tvStart;
        this.tvEnd = tvEnd;

        this.rgTimeInputType = rgTimeInputType;

        this.rbUnKnown = rbUnKnown;
        this.rbAllDay = rbAllDay;
        this.rbTimeSelect = rbTimeSelect;

        initView();
    }

    /**
     * Rebinds the DTO and its calendars only; the buttons and the radio group are not redrawn
     * here.
     */
    public void setScheduleDTO(ScheduleDTO scheduleDTO) {
        this.scheduleDTO = scheduleDTO;
        if (this.scheduleDTO.timeType == null) {
            scheduleDTO.timeType = ScheduleDTO.TimeType.UnKnown;
        }
        startTime = scheduleDTO.startTime;
        endTime = scheduleDTO.endTime;
    }

    private void initView() {

        // Registered before check() so that selecting the saved type's button runs
        // onCheckedChanged, which writes the type and applies the matching visibility.
        rgTimeInputType.setOnCheckedChangeListener(this);
        switch (scheduleDTO.timeType) {
        case UnKnown:
            rgTimeInputType.check(R.id.rbUnKnown);
            break;
        case AllDay:
            rgTimeInputType.check(R.id.rbAllDay);
            break;
        case TimeSelect:
            rgTimeInputType.check(R.id.rbTimeSelect);
            break;
        }

        setDateView(butStartDate, startTime);
        setDateView(butEndDate, endTime);

        setTimeView(butStartTime, startTime);
        setTimeView(butEndTime, endTime);
    }

    public void setTimeView(Button but, Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Maps the 24-hour clock to 12 hours: hour 0 gives 12 with mAmpm[0], hour 12 gives 12 with
        // mAmpm[1], and hour 13 gives 1 with mAmpm[1].
        int _12hours = hour % 12;
        if (_12hours == 0)
            _12hours = 12;
        String strHour = StringUtil.markToZeroForTime(_12hours);
        String strMin = StringUtil.markToZeroForTime(min);

        but.setText(mAmpm[hour / 12] + " " + strHour + " : " + strMin);
    }

    public void setDateView(Button but, Calendar time) {
        but.setText(DateUtil.calenderToStr(time, "yyyy. MM. dd (E)"));
    }

    /**
     * from is 1 for start time and 3 for end time; any other code opens the picker at 00:00.
     */
    public void showTimePickerDialog(int from) {
        int hour = 0, min = 0;
        switch (from) {
        case 1: // start time
            hour = startTime.get(Calendar.HOUR_OF_DAY);
            min = startTime.get(Calendar.MINUTE);
            break;
        case 3: // end time
            hour = endTime.get(Calendar.HOUR_OF_DAY);
            min = endTime.get(Calendar.MINUTE);
            break;
        }

        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog.newInstance(this, hour, min, false);
        } else {
            timePickerDialog.setStartTime(hour, min);
        }
        // Fragment로 전달
        Bundle args = new Bundle();
        // The code travels in the fragment arguments because onTimeSet receives no code of its
        // own.
        args.putInt("from", from);
        timePickerDialog.setArguments(args);

        timePickerDialog.show(activity.getSupportFragmentManager(), "time picker");
    }

    /**
     * from is 0 for start date and 2 for end date; any other code keeps the fallback values below.
     */
    public void showDatePickerDialog(int from) {

        int year = 2013, month = 11, day = 1;

        switch (from) {
        case 0: // start date
            year = startTime.get(Calendar.YEAR);
            month = startTime.get(Calendar.MONTH);
            day = startTime.get(Calendar.DAY_OF_MONTH);
            break;
        case 2: // end date
            year = endTime.get(Calendar.YEAR);
            month = endTime.get(Calendar.MONTH);
            day = endTime.get(Calendar.DAY_OF_MONTH);
            break;
        }

        // Unlike the time picker, this creates a fresh dialog on every call, with the code stored
        // in its arguments for onDateSet.
        datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        // Fragment로 전달
        Bundle args = new Bundle();
        args.putInt("from", from);
        datePickerDialog.setArguments(args);

        datePickerDialog.setVibrate(true);
        // Limits the selectable years to 2000 through 2029.
        datePickerDialog.setYearRange(2000, 2029);

        // The tag carries the code, giving datepicker0 or datepicker2.
        datePickerDialog.show(activity.getSupportFragmentManager(), "datepicker" + from);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        int from = -1;

        // If the arguments are null, getInt throws; the exception is swallowed and from stays -1,
        // so neither case runs.
        try {
            Bundle args = datePickerDialog.getArguments();
            from = args.getInt("from");
        } catch (Exception e) {
        }

        switch (from) {
        case 0: // start date
            switch (scheduleDTO.timeType) {
            // With times in use, only the date fields change while hour and minute stay;
            // startTimeChk then realigns end if start now lies after it.
            case TimeSelect:
                startTime.set(year, month, day);
                startTimeChk();
                break;
            // Without times, both calendars snap to 00:00 of the chosen day, so the range
            // collapses to that single day.
            case AllDay:
            case UnKnown:
                startTime.set(year, month, day, 0, 0);
                endTime.set(year, month, day, 0, 0);
                startTimeChk();
                break;
            }
            // Both date buttons are redrawn because either branch may have changed endTime.
            setDateView(butStartDate, startTime);
            setDateView(butEndDate, endTime);

            break;
        case 2: // end date
            // Only end's date fields change; if that puts end before start, endTimeChk aligns the
            // two, and only in that case is the start date button redrawn as well.
            endTime.set(year, month, day);
            setDateView(butEndDate, endTime);
            if (endTimeChk()) {
                setDateView(butStartDate, startTime);
            }
            break;
        }

    }

    /**
     * Calendar.compareTo returns 1 only when start is later than end; DateUtil.calendarCopy then
     * aligns the calendars, and true tells the caller to redraw the end views. Equal times are
     * left as they are.
     */
    private boolean startTimeChk() {
        boolean isNeedChange = false;

        if (startTime.compareTo(endTime) == 1) {
            DateUtil.calendarCopy(startTime, endTime);
            isNeedChange = true;
        }

        return isNeedChange;
    }

    /**
     * Mirror of startTimeChk: compareTo returns -1 only when end is earlier than start, and true
     * tells the caller to redraw the start views.
     */
    private boolean endTimeChk() {
        boolean isNeedChange = false;

        if (endTime.compareTo(startTime) == -1) {
            DateUtil.calendarCopy(endTime, startTime);
            isNeedChange = true;
        }

        return isNeedChange;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int min) {
        // The code comes from the shared timePickerDialog field, not from the passed layout; a
        // null bundle leaves from at -1 and nothing changes.
        int from = -1;

        try {
            Bundle args = timePickerDialog.getArguments();
            from = args.getInt("from");
        } catch (Exception e) {
        }

        switch (from) {
        case 1: // start time

            // Only hour and minute change, never the date. For example, with start 09:00 and end
            // 10:00 on one day, setting start to 11:00 makes startTimeChk fire and the end button
            // is redrawn.
            startTime.set(Calendar.HOUR_OF_DAY, hour);
            startTime.set(Calendar.MINUTE, min);
            setTimeView(butStartTime, startTime);

            if (startTimeChk()) {
                setTimeView(butEndTime, endTime);
            }

            break;
        case 3: // end time
            endTime.set(Calendar.HOUR_OF_DAY, hour);
            endTime.set(Calendar.MINUTE, min);
            setTimeView(butEndTime, endTime);

            if (endTimeChk()) {
                setTimeView(butStartTime, startTime);
            }

            break;
        }
    }

    /**
     * <pre>
     * Method Name : getTimeResult
     * 
     * 설명 : TimeType 에 따른 시간 결과 반환
     * </pre>
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeResult(Context context, ScheduleDTO scheduleDTO) {

        // Returns null when either calendar is null. Otherwise it picks a format by comparing
        // fields down to the minute, ignoring seconds. Same day and minute under UnKnown or AllDay
        // gives the date plus the type's text. Same day and minute under TimeSelect gives only the
        // start stamp. Same day with different times gives start ~ end time, and different days
        // give both full stamps split by a line break.
        String strTime = null;

        Calendar startTime = scheduleDTO.startTime;
        Calendar endTime = scheduleDTO.endTime;

        if (startTime != null && endTime != null) {

            int stYear = startTime.get(Calendar.YEAR);
            int edYear = endTime.get(Calendar.YEAR);
            int stMonth = startTime.get(Calendar.MONTH);
            int edMonth = endTime.get(Calendar.MONTH);
            int stDay = startTime.get(Calendar.DAY_OF_MONTH);
            int edDay = endTime.get(Calendar.DAY_OF_MONTH);
            int stHour = startTime.get(Calendar.HOUR_OF_DAY);
            int edHour = endTime.get(Calendar.HOUR_OF_DAY);
            int stMin = startTime.get(Calendar.MINUTE);
            int edMin = endTime.get(Calendar.MINUTE);

            // Day names and the a marker follow the default locale.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd (E) a hh:mm");
            strTime = sf.format(startTime.getTime());
            if (stYear == edYear && stMonth == edMonth && stDay == edDay) {
                if (stHour == edHour && stMin == edMin) {
                    switch (scheduleDTO.timeType) {
                    case UnKnown:
                    case AllDay:
                        // If the type-text lookup throws, strTime keeps the full start stamp set
                        // above.
                        try {
                            sf = new SimpleDateFormat("yyyy/MM/dd (E)");
                            strTime = sf.format(startTime.getTime()) + " : " + scheduleDTO.timeType.getText(context);
                        } catch (Exception e) {
                        }
                        break;
                    case TimeSelect:
                        break;
                    }
                } else {
                    // Reusing sf with a time-only pattern shows the full start stamp, then " ~ ",
                    // then only the end's a hh:mm.
                    sf.applyPattern("a hh:mm");
                    strTime += " ~ " + sf.format(endTime.getTime());
                }
            } else {
                strTime += " ~\n" + sf.format(endTime.getTime());
            }
        }
        return strTime;
    }

    /**
     * Does nothing for a null view. Otherwise it shows the formatted range, or hides the view with
     * GONE when either calendar is null, so getTimeResult's null result never reaches the text.
     */
    public static void setTimeResultView(Context context, ScheduleDTO scheduleDTO, TextView tv) {
        if (tv != null) {
            if (!(scheduleDTO.startTime == null || scheduleDTO.endTime == null)) {
                String strTime = getTimeResult(context, scheduleDTO);
                tv.setText(strTime);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setCheckIcon(checkedId);
        // The chosen type is written into the DTO. AllDay and UnKnown hide both time buttons, the
        // end date and both labels, while TimeSelect shows them; the start date button is never
        // touched. Switching type does not reset the calendars; only a later start-date pick snaps
        // them to midnight.
        if (checkedId == R.id.rbAllDay) {
            scheduleDTO.timeType = ScheduleDTO.TimeType.AllDay;
            butStartTime.setVisibility(View.GONE);

            butEndDate.setVisibility(View.GONE);
            butEndTime.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            tvEnd.setVisibility(View.GONE);
        } else if (checkedId == R.id.rbUnKnown) {
            scheduleDTO.timeType = ScheduleDTO.TimeType.UnKnown;
            butStartTime.setVisibility(View.GONE);

            butEndDate.setVisibility(View.GONE);
            butEndTime.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            tvEnd.setVisibility(View.GONE);
        } else if (checkedId == R.id.rbTimeSelect) {
            scheduleDTO.timeType = ScheduleDTO.TimeType.TimeSelect;
            butStartTime.setVisibility(View.VISIBLE);

            butEndDate.setVisibility(View.VISIBLE);
            butEndTime.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.VISIBLE);
            tvEnd.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckIcon(int checkedId) {
        // Puts the i_valid_ok drawable in the right slot of the checked button and clears the
        // other two, where 0 means no drawable.
        if (checkedId == R.id.rbAllDay) {
            rbUnKnown.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rbTimeSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rbAllDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_valid_ok, 0);
        } else if (checkedId == R.id.rbUnKnown) {
            rbUnKnown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_valid_ok, 0);
            rbTimeSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rbAllDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (checkedId == R.id.rbTimeSelect) {
            rbUnKnown.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rbTimeSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_valid_ok, 0);
            rbAllDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
