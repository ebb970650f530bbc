/*
 * A dialog fragment for push alarm settings with two panels. The default panel has toggle buttons
 * for sound, vibration and the sleep-mode popup; the mute-time panel has a radio group.
 * onCreateView inflates the layout, binds views and listeners in initViews, then loads the stored
 * settings into the toggles; initViews must come first because getAlarmSetting uses the buttons.
 * Each toggle click flips the button's selected state and writes the new value straight to
 * AlarmPreferencesHelper. The mute button swaps to the mute panel, and its confirm button stores
 * the choice and swaps back.
 */
package io.bluemoon.gcm.noti;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.AlarmPreferencesHelper;

public class Fm_Dlg_PushAlarmSetting extends DialogFragment implements View.OnClickListener {

    TextView tvTitle, tvAlarmMuteDesc;
    View vAlarmSettingStep1_default, vAlarmSettingStep2_MuteTime;
    View butAlarmMuteInWhile, butSoundAlarmOnOff, butVibrateAlarmOnOff, butPopupAlarmOnOff;
    View butMuteTimeConfirm;
    RadioGroup rgMuteTime;

    /**
     * These mirror the selected state of the three toggle buttons, and each click inverts both
     * together.
     */
    boolean isSoundAlarm;
    boolean isVibrateAlarm;
    boolean isAlarmWhenSleepMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the inflated layout draw its own dialog shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A window feature has to be requested before the dialog gets its content view, which is
        // why this is done during view creation.
        getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);

        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.layout_push_alarm_setting, null);

        initViews(view);
        getAlarmSetting();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The confirm button sits in the mute-time panel but shares this listener, so onClick tells
     * all five buttons apart by view id.
     */
    public void initViews(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvAlarmMuteDesc = (TextView) v.findViewById(R.id.tvAlarmMuteDesc);

        vAlarmSettingStep1_default = v.findViewById(R.id.vAlarmSettingStep1_default);
        vAlarmSettingStep2_MuteTime = v.findViewById(R.id.vAlarmSettingStep2_MuteTime);

        butAlarmMuteInWhile = v.findViewById(R.id.butAlarmMuteInWhile);
        butSoundAlarmOnOff = v.findViewById(R.id.butSoundAlarmOnOff);
        butVibrateAlarmOnOff = v.findViewById(R.id.butVibrateAlarmOnOff);
        butPopupAlarmOnOff = v.findViewById(R.id.butPopupAlarmOnOff);

        butAlarmMuteInWhile.setOnClickListener(this);
        butSoundAlarmOnOff.setOnClickListener(this);
        butVibrateAlarmOnOff.setOnClickListener(this);
        butPopupAlarmOnOff.setOnClickListener(this);

        butMuteTimeConfirm = v.findViewById(R.id.butMuteTimeConfirm);
        rgMuteTime = (RadioGroup) v.findViewById(R.id.rgMuteTime);
        butMuteTimeConfirm.setOnClickListener(this);
    }

    /**
     * Loads only the sound, vibration and sleep-mode popup settings; mute time is not read here.
     */
    private void getAlarmSetting() {

        isSoundAlarm = AlarmPreferencesHelper.getSoundAlarmSetting(getActivity());
        isVibrateAlarm = AlarmPreferencesHelper.getVibrateSetting(getActivity());
        isAlarmWhenSleepMode = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(getActivity());

        butSoundAlarmOnOff.setSelected(isSoundAlarm);
        butVibrateAlarmOnOff.setSelected(isVibrateAlarm);
        butPopupAlarmOnOff.setSelected(isAlarmWhenSleepMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the mute panel hides the default one and changes the title. Confirm reverses
        // both.
        if (id == R.id.butAlarmMuteInWhile) {
            vAlarmSettingStep1_default.setVisibility(View.GONE);
            vAlarmSettingStep2_MuteTime.setVisibility(View.VISIBLE);

            tvTitle.setText(R.string.settingAlarmMute);

        } else if (id == R.id.butSoundAlarmOnOff) {

            // Inverts the current selected state (selected becomes false, unselected becomes
            // true), then saves it, so the field, the button and the stored value stay in sync.
            isSoundAlarm = butSoundAlarmOnOff.isSelected() ? false : true;
            butSoundAlarmOnOff.setSelected(isSoundAlarm);

            AlarmPreferencesHelper.setSoundAlarmSetting(getActivity(), isSoundAlarm);

        } else if (id == R.id.butVibrateAlarmOnOff) {

            // Same invert-then-save pattern as the sound toggle.
            isVibrateAlarm = butVibrateAlarmOnOff.isSelected() ? false : true;
            butVibrateAlarmOnOff.setSelected(isVibrateAlarm);

            AlarmPreferencesHelper.setVibrateSetting(getActivity(), isVibrateAlarm);

        } else if (id == R.id.butPopupAlarmOnOff) {

            // This toggle drives the sleep-mode popup setting, which the receivers and
            // BoardCommentNotiCtrl read.
            isAlarmWhenSleepMode = butPopupAlarmOnOff.isSelected() ? false : true;
            butPopupAlarmOnOff.setSelected(isAlarmWhenSleepMode);

            AlarmPreferencesHelper.setMessageArriveAlarmPopupWhenSleepModeSetting(getActivity(), isAlarmWhenSleepMode);

        } else if (id == R.id.butMuteTimeConfirm) {

            vAlarmSettingStep1_default.setVisibility(View.VISIBLE);
            vAlarmSettingStep2_MuteTime.setVisibility(View.GONE);

            // Stores the checked radio button's view id itself as the mute time.
            // getCheckedRadioButtonId returns -1 when nothing is checked.
            AlarmPreferencesHelper.setMessageAlarmMuteTime(getActivity(), rgMuteTime.getCheckedRadioButtonId());
            // Redraws the mute description from the value just saved, so it must follow the store
            // call.
            AlarmPreferencesHelper.printMuteTimeDesc(getActivity(), tvAlarmMuteDesc);

            // Restores the default title that was replaced when the mute panel opened.
            tvTitle.setText(R.string.setting_push_alarm);

        }

    }

}
