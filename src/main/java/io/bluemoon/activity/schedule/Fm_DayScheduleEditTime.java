/*
 * Lets the user edit the start and end date and time of a ScheduleDTO handed in through
 * setThrowArguments. initViews builds a DateTimeInputHelper over the date and time buttons, the
 * unknown/all-day/time-select radio group and the two text views. onClick forwards each picker
 * button to that helper. Done runs the activity's checkDateTime on the DTO and, when an
 * Fm_DayScheduleEdit fragment is found, hands it scheduleDTO.copy() before going back. As in the
 * place editor, isEdited makes back press ask for confirmation before leaving.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.Calendar;

public class Fm_DayScheduleEditTime extends FragmentForReplace implements View.OnClickListener {

    /**
     * Created in initViews and null until then, which setThrowArguments checks before passing it a
     * new DTO.
     */
    private DateTimeInputHelper dtih;

    public boolean isEdited = false;

    public ScheduleDTO scheduleDTO;

    private TextView tvStart;
    private TextView tvEnd;
    private RadioGroup rgTimeInputType;
    private RadioButton rbUnKnown;
    private RadioButton rbAllDay;
    private RadioButton rbTimeSelect;

    private Button butStartDate;
    private Button butStartTime;
    private Button butEndDate;
    private Button butEndTime;
    private Button butDoneBar;

    private Calendar startTime;
    private Calendar endTime;

	public Fm_DayScheduleEditTime() {
        super(R.layout.fm_day_schedule_edit_time);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a stored time, the default is today with hour and minute set to 0; when the DTO
        // has its own Calendar, that same object is used.
        if ( this.scheduleDTO.startTime != null ) {
            this.startTime = this.scheduleDTO.startTime;
        }
        else {
            this.startTime = Calendar.getInstance();
            this.startTime.set(Calendar.HOUR_OF_DAY, 0);
            this.startTime.set(Calendar.MINUTE, 0);
        }

        if ( this.scheduleDTO.endTime != null ) {
            this.endTime = this.scheduleDTO.endTime;
        }
        else {
            this.endTime = Calendar.getInstance();
            this.endTime.set(Calendar.HOUR_OF_DAY, 0);
            this.endTime.set(Calendar.MINUTE, 0);
        }
	}

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);

        this.scheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);

        // Covers both call orders: if the views already exist, the helper gets the new DTO here;
        // otherwise initViews passes scheduleDTO to the helper's constructor.
        if ( this.dtih != null &&this.scheduleDTO != null ) {
            this.dtih.setScheduleDTO(this.scheduleDTO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getRealActivity().setTitle( R.string.inputSchedule );
        this.getRealActivity().setBarItemVisible( 0 );
        this.getRealActivity().closeAndDisableDrawer();
    }

    @Override
    public void initViews( LayoutInflater inflater, View v ) {

        this.butDoneBar = (Button) v.findViewById(R.id.butDoneBar);
        this.butStartDate = (Button) v.findViewById(R.id.butStartDate);
        this.butStartTime = (Button) v.findViewById(R.id.butStartTime);
        this.butEndDate = (Button) v.findViewById(R.id.butEndDate);
        this.butEndTime = (Button) v.findViewById(R.id.butEndTime);

        this.butDoneBar.setOnClickListener( this );
        this.butStartDate.setOnClickListener( this );
        this.butStartTime.setOnClickListener( this );
        this.butEndDate.setOnClickListener( this );
        this.butEndTime.setOnClickListener( this );

        this.rgTimeInputType = (RadioGroup) v.findViewById(R.id.rgTimeInputType);
        this.rbUnKnown = (RadioButton) v.findViewById(R.id.rbUnKnown);
        this.rbAllDay = (RadioButton) v.findViewById(R.id.rbAllDay);
        this.rbTimeSelect = (RadioButton) v.findViewById(R.id.rbTimeSelect);

        this.rbUnKnown.setOnClickListener( this );
        this.rbAllDay.setOnClickListener( this );
        this.rbTimeSelect.setOnClickListener( this );


        this.tvStart = (TextView) v.findViewById(R.id.tvStart);
        this.tvEnd = (TextView) v.findViewById(R.id.tvEnd);

        this.dtih = new DateTimeInputHelper(this.getActivity(),
                this.scheduleDTO,
                this.butStartDate,
                this.butEndDate,
                this.butStartTime,
                this.butEndTime,
                this.rgTimeInputType,
                this.rbUnKnown,
                this.rbAllDay,
                this.rbTimeSelect,
                this.tvStart,
                this.tvEnd);
    }

    @Override
    public void onClick(View v) {

        // Set for any click, so even opening a picker and dismissing it makes back ask for
        // confirmation; the done branch clears it again.
        this.isEdited = true;

        if ( v.getId() == R.id.rbUnKnown || v.getId() == R.id.rbAllDay || v.getId() == R.id.rbTimeSelect ) {

            // radio buttons only mark the schedule as edited

        } // Fragment 닫음
        else if ( v.getId() == R.id.butDoneBar || v.getId() == R.id.butDone ) {
            //done click event

            if ( this.getRealActivity().getFragment(Fm_DayScheduleEdit.class) != null ) {
                // The result travels back only when an Fm_DayScheduleEdit fragment is found.
                // checkDateTime runs on the DTO first, then that fragment's scheduleDTO is
                // replaced with scheduleDTO.copy(). With no such fragment, the edits are not
                // passed on.
                this.getRealActivity().checkDateTime(this.scheduleDTO);
                ((Fm_DayScheduleEdit)this.getRealActivity().getFragment(Fm_DayScheduleEdit.class)).scheduleDTO = this.scheduleDTO.copy();
            }

            // Cleared before onBackPressed so that a back check through allowBackPressed does not
            // show the discard dialog.
            isEdited = false;

            this.getActivity().onBackPressed();
        }
        else if ( v.getId() == R.id.butStartDate ) {
            // Each picker button passes its own index to the helper: 0 for start date, 1 for start
            // time, 2 for end date and 3 for end time.
            this.dtih.showDatePickerDialog(0);
        }
        else if ( v.getId() == R.id.butStartTime) {
            this.dtih.showTimePickerDialog(1);
        }
        else if ( v.getId() == R.id.butEndDate) {
            this.dtih.showDatePickerDialog(2);
        }
        else if ( v.getId() == R.id.butEndTime) {
            this.dtih.showTimePickerDialog(3);
        }
    }

    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) this.getActivity();
    }

    @Override
    public boolean allowBackPressed() {

        boolean result = false;

        // While edited, this returns false and asks first. Yes clears the flag and repeats
        // onBackPressed, which then returns true. No keeps the screen open.
        if ( this.isEdited ) {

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
        }
        else {
            result = true;
        }

        return result;
    }
}
