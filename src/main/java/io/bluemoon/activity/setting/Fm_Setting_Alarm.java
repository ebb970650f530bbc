/*
 * Shows the alarm settings screen as rows of toggles, where each row's selected state mirrors one
 * boolean stored through AlarmPreferencesHelper. initViews binds the rows and makes this fragment
 * their shared click listener. onActivityCreated then loads the stored values into the rows and
 * prints the mute-time description. A click flips a row, writes the new value back right away, and
 * the message-arrive row also enables or disables the rows that depend on it. The mute-time row
 * opens Fm_MessageMuteTime instead of toggling.
 */
package io.bluemoon.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.ViewUtil;

public class Fm_Setting_Alarm extends FragmentForReplace implements View.OnClickListener {

    /**
     * Each row is a toggle whose isSelected() is the on/off value shown to the user;
     * rlMessageArriveAlarm is the master switch for the rows listed in turnOnOffChildSetting.
     */
    private RelativeLayout rlMessageArriveAlarm
    , rlMessageArriveAlarmToast
    , rlMessageArriveAlarmPopupWhenSleepMode
    , rlStarSNSAlarm
    , rlSoundAlarm
    , rlPreview
    , rlVibrateAlarm
    ;
    /**
     * Filled by AlarmPreferencesHelper.printMuteTimeDesc rather than by this class.
     */
    private TextView tvMessageMuteTimeDesc;
    /**
     * Navigation row, not a toggle; its selected state is never read or written here.
     */
    private RelativeLayout rlMessageMuteTime;


    public Fm_Setting_Alarm(){
        super(R.layout.fm_setting_alarm);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPreferences dereferences the row fields, so initViews must already have bound them
        // by this point.
        initPreferences();

        AlarmPreferencesHelper.printMuteTimeDesc(getActivity(), tvMessageMuteTimeDesc);
    }

    private void initPreferences() {
        // Kept in a local because it sets the master row and also decides below whether the child
        // rows are enabled.
        boolean isMessageArriveAlarm = AlarmPreferencesHelper.getMessageArriveAlarmSetting(getActivity());
        rlMessageArriveAlarm.setSelected(isMessageArriveAlarm);

        rlPreview.setSelected(AlarmPreferencesHelper.getPreviewSetting(getActivity()));

        rlMessageArriveAlarmToast.setSelected(AlarmPreferencesHelper.getMessageArriveAlarmToastSetting(getActivity()));
        rlMessageArriveAlarmPopupWhenSleepMode.setSelected(AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(getActivity()));
        rlSoundAlarm.setSelected(AlarmPreferencesHelper.getSoundAlarmSetting(getActivity()));
        rlVibrateAlarm.setSelected(AlarmPreferencesHelper.getVibrateSetting(getActivity()));
        rlStarSNSAlarm.setSelected(AlarmPreferencesHelper.getStarSNSAlarmSetting(getActivity()));

        // Runs after every child has its stored selection, so turning the master off greys the
        // children out but keeps their saved values for when it is turned back on.
        turnOnOffChildSetting(isMessageArriveAlarm);
    }


    @Override
    public void initViews(LayoutInflater inflater, View v) {

        tvMessageMuteTimeDesc = (TextView) v.findViewById(R.id.tvMessageMuteTimeDesc);

        rlMessageMuteTime = (RelativeLayout) v.findViewById(R.id.rlMessageMuteTime);
        rlMessageArriveAlarm = (RelativeLayout) v.findViewById(R.id.rlMessageArriveAlarm);
        rlPreview = (RelativeLayout) v.findViewById(R.id.rlPreview);

        rlMessageArriveAlarmToast = (RelativeLayout) v.findViewById(R.id.rlMessageArriveAlarmToast);
        rlMessageArriveAlarmPopupWhenSleepMode = (RelativeLayout) v.findViewById(R.id.rlMessageArriveAlarmPopupWhenSleepMode);
        rlSoundAlarm = (RelativeLayout) v.findViewById(R.id.rlSoundAlarm);
        rlVibrateAlarm = (RelativeLayout) v.findViewById(R.id.rlVibrateAlarm);
        rlStarSNSAlarm = (RelativeLayout) v.findViewById(R.id.rlStarSNSAlarm);

        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        rlMessageMuteTime.setOnClickListener(this);
        rlMessageArriveAlarm.setOnClickListener(this);
        rlPreview.setOnClickListener(this);
        rlMessageArriveAlarmToast.setOnClickListener(this);
        rlMessageArriveAlarmPopupWhenSleepMode.setOnClickListener(this);
        rlSoundAlarm.setOnClickListener(this);
        rlVibrateAlarm.setOnClickListener(this);
        rlStarSNSAlarm.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Sets the host title each time the screen comes back, because other setting screens reuse
        // the same activity and change its title.
        getRealActivity().setTitle(R.string.settingAlarmBackgroundPush);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the toggle branches use this; the mute-time branch leaves it at its initial value
        // and stores nothing.
        boolean selected = true;
        int viewId = v.getId();
        if(viewId == R.id.rlMessageMuteTime) {
            getRealActivity().replaceMainFragment(Fm_MessageMuteTime.class, true);
        }
        else if(viewId == R.id.rlMessageArriveAlarm) {
            // Example: a master row shown as selected gives selected = false, so the row is
            // deselected, false is saved, and the child rows are disabled.
            selected = !rlMessageArriveAlarm.isSelected();
            rlMessageArriveAlarm.setSelected(selected);
            AlarmPreferencesHelper.setMessageArriveAlarmSetting(getActivity(), selected);
            turnOnOffChildSetting(selected);
        }
        else if(viewId == R.id.rlPreview) {
            selected = !rlPreview.isSelected();
            rlPreview.setSelected(selected);
            AlarmPreferencesHelper.setPreviewSetting(getActivity(), selected);
        }
        else if(viewId == R.id.rlMessageArriveAlarmToast) {
            selected = !rlMessageArriveAlarmToast.isSelected();
            rlMessageArriveAlarmToast.setSelected(selected);
            AlarmPreferencesHelper.setMessageArriveAlarmToastSetting(getActivity(), selected);
        }
        else if(viewId == R.id.rlMessageArriveAlarmPopupWhenSleepMode) {
            selected = !rlMessageArriveAlarmPopupWhenSleepMode.isSelected();
            rlMessageArriveAlarmPopupWhenSleepMode.setSelected(selected);
            AlarmPreferencesHelper.setMessageArriveAlarmPopupWhenSleepModeSetting(getActivity(), selected);
        }
        else if(viewId == R.id.rlStarSNSAlarm) {
            // The star SNS row is not a child of the master switch, so it stays clickable even
            // when message alarms are off.
            selected = !rlStarSNSAlarm.isSelected();
            rlStarSNSAlarm.setSelected(selected);
            AlarmPreferencesHelper.setStarSNSAlarmSetting(getActivity(), selected);
        }
        else if(viewId == R.id.rlSoundAlarm) {
            selected = !rlSoundAlarm.isSelected();
            rlSoundAlarm.setSelected(selected);
            AlarmPreferencesHelper.setSoundAlarmSetting(getActivity(), selected);
        }
        else if(viewId == R.id.rlVibrateAlarm) {
            selected = !rlVibrateAlarm.isSelected();
            rlVibrateAlarm.setSelected(selected);
            AlarmPreferencesHelper.setVibrateSetting(getActivity(), selected);
        }
    }

    /**
     * Enables or disables each listed row and, through ViewUtil.setEnableAll, its contents;
     * rlStarSNSAlarm and rlMessageMuteTime are not touched.
     */
    private void turnOnOffChildSetting(boolean turnOnOff) {
        ViewUtil.setEnableAll(rlPreview,turnOnOff);

        ViewUtil.setEnableAll(rlMessageArriveAlarmToast,                     turnOnOff);
        ViewUtil.setEnableAll(rlMessageArriveAlarmPopupWhenSleepMode,turnOnOff);
        ViewUtil.setEnableAll(rlSoundAlarm,                                       turnOnOff);
        ViewUtil.setEnableAll(rlVibrateAlarm,                                     turnOnOff);
    }

    /**
     * Casts the host, so this fragment must be placed in a SettingBaseActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public SettingBaseActivity getRealActivity() {
        return (SettingBaseActivity) getActivity();
    }

}
