/*
 * Lets the user edit the place text of a ScheduleDTO received through setThrowArguments. It shows
 * a running character count and writes the trimmed text back into that same DTO when Done is
 * tapped. A text watcher raises isEdited on every change, and allowBackPressed blocks the back
 * press with a confirmation while that flag is set. Done and a confirmed discard both clear the
 * flag before calling onBackPressed again, so that second pass is allowed.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgYesNoListener;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

public class DeprecatedFm_DayScheduleEditPlace extends FragmentWithAllowBackPressed implements OnClickListener{

	private TextView tvPlaceLen;
	private EditText etPlace;
	private Button butDoneBar;
	public ScheduleDTO scheduleDTO;
	
	public boolean isEdited = false;
	
	public DeprecatedFm_DayScheduleEditPlace() {
		super(R.layout.fm_day_schedule_edit_place);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// scheduleDTO is dereferenced without a null check, so setThrowArguments must have
		// supplied it before this runs.
		if(scheduleDTO.place!=null){
			etPlace.setText(scheduleDTO.place);
		}
		tvPlaceLen.setText("0 / 100");
	}
	
	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		scheduleDTO = (ScheduleDTO)args.getParcelable(ScheduleDTO.CLASS_NAME);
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
		tvPlaceLen = (TextView)v.findViewById(R.id.tvPlaceLen);
		etPlace = (EditText)v.findViewById(R.id.etPlace);
		// Every change, deletions included, marks the screen edited, and the counter shows the raw
		// length, so typing "ab" displays "2 / 100".
		etPlace.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isEdited = true;
				int len = s.length();
				tvPlaceLen.setText(len+" / 100");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		butDoneBar = (Button)v.findViewById(R.id.butDoneBar);
		butDoneBar.setOnClickListener(this);
	}

	
	//Callbacks
	
	@Override
	public void onClick(View v) {
		// Text is trimmed before storing: "  Cafe " stores "Cafe", while "   " trims to empty and
		// sets the place to null rather than an empty string.
		if(etPlace.getText()!=null){
			String str = etPlace.getText().toString().trim();
			if(str.length()>0){
				scheduleDTO.place = str;
			}else{
				scheduleDTO.place = null;
			}
		}
		// Clearing the flag before onBackPressed keeps allowBackPressed from showing the discard
		// dialog for this back press.
		isEdited = false;
		CommonUtil.hideKeyboard(getActivity(), etPlace);
		getActivity().onBackPressed();
	}

	@Override
	public boolean allowBackPressed() {
		boolean allow = false;
		
		// Returning false while the dialog is up keeps the fragment open. Yes clears the flag and
		// presses back again, which now passes, and No leaves everything as it was.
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

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}
}
