/*
 * Edits the start and end date and time of a ScheduleDTO received through setThrowArguments. The
 * pickers, radio buttons and labels are all driven by a DateTimeInputHelper built in initViews
 * around that same DTO. This fragment only routes clicks: the four date and time buttons open the
 * helper's pickers, and Done, once the calendar fragment has checked the DTO, hands a copy of it
 * to the edit fragment. An isEdited flag, raised by any click, makes allowBackPressed ask before
 * leaving without Done.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgYesNoListener;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.Calendar;

public class DeprecatedFm_DayScheduleEditTime extends FragmentWithAllowBackPressed implements OnClickListener{

	private Button butDoneBar;
	private Button butStartDate,butStartTime, butEndDate,butEndTime;
	private RadioGroup rgTimeInputType;
	private RadioButton rbUnKnown, rbAllDay, rbTimeSelect;
	private TextView tvStart,tvEnd;
	public ScheduleDTO scheduleDTO;
	
	private Calendar startTime, endTime;
	
	private DateTimeInputHelper dtih;
	
	/**
	 * Set by every click in onClick, radio buttons included, and cleared only by Done or a
	 * confirmed discard.
	 */
	public boolean isEdited = false;
	
	public DeprecatedFm_DayScheduleEditTime() {
		super(R.layout.fm_day_schedule_edit_time);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The DTO's Calendar is assigned by reference, so changing startTime changes the DTO's
		// value too. A missing value falls back to today with hour and minute set to 0, while
		// seconds and milliseconds keep the current clock values.
		if(scheduleDTO.startTime!=null){
			startTime = scheduleDTO.startTime;
		}else{
			startTime = Calendar.getInstance();
			startTime.set(Calendar.HOUR_OF_DAY, 0);
			startTime.set(Calendar.MINUTE, 0);
		}
		
		if(scheduleDTO.endTime!=null){
			endTime = scheduleDTO.endTime;
		}else{
			endTime = Calendar.getInstance();
			endTime.set(Calendar.HOUR_OF_DAY, 0);
			endTime.set(Calendar.MINUTE, 0);
		}
	}
	
	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		scheduleDTO = (ScheduleDTO)args.getParcelable(ScheduleDTO.CLASS_NAME);
		// The helper exists only once initViews has run; if it has, it gets the new DTO here,
		// otherwise initViews passes whatever scheduleDTO holds at that time to the helper's
		// constructor.
		if(dtih!=null&&scheduleDTO!=null){
			dtih.setScheduleDTO(scheduleDTO);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(R.string.inputSchedule);
		// hide all bar items
		getRealActivity().setBarItemVisible(0);
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		butDoneBar = (Button)v.findViewById(R.id.butDoneBar);
		butStartDate = (Button)v.findViewById(R.id.butStartDate);
		butStartTime = (Button)v.findViewById(R.id.butStartTime);
		butEndDate = (Button)v.findViewById(R.id.butEndDate);
		butEndTime = (Button)v.findViewById(R.id.butEndTime);
		
		butDoneBar.setOnClickListener(this);
		butStartDate.setOnClickListener(this);
		butStartTime.setOnClickListener(this);
		butEndDate.setOnClickListener(this);
		butEndTime.setOnClickListener(this);
		

		rgTimeInputType = (RadioGroup)v.findViewById(R.id.rgTimeInputType);
		rbUnKnown = (RadioButton)v.findViewById(R.id.rbUnKnown);
		rbAllDay = (RadioButton)v.findViewById(R.id.rbAllDay);
		rbTimeSelect = (RadioButton)v.findViewById(R.id.rbTimeSelect);
		
		rbUnKnown.setOnClickListener(this);
		rbAllDay.setOnClickListener(this);
		rbTimeSelect.setOnClickListener(this);
		
		tvStart = (TextView)v.findViewById(R.id.tvStart);
		tvEnd = (TextView)v.findViewById(R.id.tvEnd);
		
		dtih = new DateTimeInputHelper(getActivity(), scheduleDTO, butStartDate, butEndDate, butStartTime, butEndTime, rgTimeInputType, rbUnKnown, rbAllDay, rbTimeSelect, tvStart, tvEnd);
	}

	//Callbacks
	@Override
	public void onClick(View v) {
		// The flag is raised first for every view, so the Done branch has to clear it again before
		// going back.
		isEdited = true;
		int id = v.getId();
		// Radio clicks still count as edits through the flag set above.
		if(id==R.id.rbUnKnown||id==R.id.rbAllDay||id==R.id.rbTimeSelect){
			// radio selection is handled by DateTimeInputHelper
		}else if(id==R.id.butDoneBar||id==R.id.butDone){
			// The calendar fragment's checkDateTime runs on the DTO, and the edit fragment
			// receives scheduleDTO.copy() in place of the shared object, only when the edit
			// fragment is present.
			if(getRealActivity().getFragment(DeprecatedFm_DayScheduleEdit.class)!=null){
				((DeprecatedFm_ScheduleCalendar)getRealActivity().getFragment(DeprecatedFm_ScheduleCalendar.class)).checkDateTime(scheduleDTO);
				((DeprecatedFm_DayScheduleEdit)getRealActivity().getFragment(DeprecatedFm_DayScheduleEdit.class)).scheduleDTO = scheduleDTO.copy();
			}
			isEdited = false;
			getActivity().onBackPressed();
		}else if(id==R.id.butStartDate){
			// The integer tells the helper which field to set: 0 start date, 1 start time, 2 end
			// date, 3 end time, following these branches.
			dtih.showDatePickerDialog(0);
		}else if(id==R.id.butStartTime){
			dtih.showTimePickerDialog(1);
		}else if(id==R.id.butEndDate){
			dtih.showDatePickerDialog(2);
		}else if(id==R.id.butEndTime){
			dtih.showTimePickerDialog(3);
		}
	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}

	@Override
	public boolean allowBackPressed() {
		boolean allow = false;
		
		// While edited, the press is refused and a Yes/No dialog is shown. Yes clears the flag and
		// presses back again so this second call returns true, and No keeps the screen.
		if(isEdited){
			
			DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm,false, new DlgYesNoListener() {
				@Override public void OnClick_Yes(Fm_Dlg_Default dlg) {
					isEdited = false;
					getActivity().onBackPressed();
				}
				@Override public void OnClick_No(Fm_Dlg_Default dlg) {
					
				}
			});
		}else{
			allow = true;
		}
		
		return allow;
	}
}
