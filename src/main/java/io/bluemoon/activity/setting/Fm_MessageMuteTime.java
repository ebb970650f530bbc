/*
 * Lets the user pick a mute time for message alarms from a radio group. Confirm saves the choice
 * through AlarmPreferencesHelper and then leaves the screen with onBackPressed.
 */
package io.bluemoon.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.helper.AlarmPreferencesHelper;

public class Fm_MessageMuteTime extends FragmentForReplace {
	
	public Fm_MessageMuteTime() {
		super(R.layout.layout_push_alarm_setting_step2_mute_time);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.settingAlarmMute);
		super.onResume();
	}
	
	RadioGroup rgMuteTime;
	View butMuteTimeConfirm;
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		rgMuteTime = (RadioGroup) v.findViewById(R.id.rgMuteTime);
		butMuteTimeConfirm = v.findViewById(R.id.butMuteTimeConfirm);
		
		butMuteTimeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the view id of the checked RadioButton, not a value read from it. With
				// nothing checked, getCheckedRadioButtonId returns -1, and that -1 is passed on
				// unchanged.
				AlarmPreferencesHelper.setMessageAlarmMuteTime(getActivity(), rgMuteTime.getCheckedRadioButtonId());
				getActivity().onBackPressed();
			}
		});
	}
	
	@Override
	public SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity) getActivity();
	}
}
