/*
 * Robolectric test of the alarm settings. Opened with isGoToAlarm, the settings land on the alarm
 * fragment, where taps switch the message and star-SNS alerts and muteFor picks a mute period in
 * its own fragment. Values are read back through AlarmPreferencesHelper and then through a second
 * settings activity, which shows that they outlive the screen.
 */
package io.bluemoon.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.helper.AlarmPreferencesHelper;

import java.util.Calendar;

import org.junit.Test;

public class AlarmSettingTest extends FandomTestBase {

	/**
	 * Opens the mute-time fragment, checks one radio button by id and confirms; settle after each
	 * tap lets the fragment change finish.
	 */
	private static void muteFor(SettingActivity settings, View alarm, int choice) {
		alarm.findViewById(R.id.rlMessageMuteTime).performClick();
		settle();
		View mute = settings.getFragment(Fm_MessageMuteTime.class).getView();
		((RadioGroup) mute.findViewById(R.id.rgMuteTime)).check(choice);
		mute.findViewById(R.id.butMuteTimeConfirm).performClick();
		settle();
	}

	// the note screen opens the alarm settings; turning message alerts off greys their options; a mute time silences until then
	@Test
	public void alarmSettingsKeepTheSwitchesAndTheMuteTime() {
		SettingActivity settings = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity").putExtra("isGoToAlarm", true));
		View alarm = settings.getFragment(Fm_Setting_Alarm.class).getView();
		assertTrue(settings.isSameFragment(Fm_Setting_Alarm.class, null));

		alarm.findViewById(R.id.rlMessageArriveAlarm).performClick();
		assertFalse(AlarmPreferencesHelper.getMessageArriveAlarmSetting(settings));
		// With message alerts off, the sound option is disabled.
		assertFalse(alarm.findViewById(R.id.rlSoundAlarm).isEnabled());
		alarm.findViewById(R.id.rlStarSNSAlarm).performClick();
		assertFalse(AlarmPreferencesHelper.getStarSNSAlarmSetting(settings));

		muteFor(settings, alarm, R.id.rb_3Hour);
		assertTrue(settings.isSameFragment(Fm_Setting_Alarm.class, null));
		assertTrue(AlarmPreferencesHelper.isMessageAlarmMuteTime(settings));
		Calendar until = AlarmPreferencesHelper.getMessageAlarmMuteTime(settings);
		// Three hours is 180 minutes; requiring more than 179 allows for the time spent since the
		// choice.
		assertTrue(until.getTimeInMillis() - System.currentTimeMillis() > 179 * 60000L);
		TextView desc = (TextView) settings.getFragment(Fm_Setting_Alarm.class).getView().findViewById(R.id.tvMessageMuteTimeDesc);
		// While a mute is set, the description no longer shows its default text.
		assertFalse(desc.getText().toString().equals(settings.getString(R.string.settingAlarmMuteDesc)));

		muteFor(settings, alarm, R.id.rbNotUse);
		assertFalse(AlarmPreferencesHelper.isMessageAlarmMuteTime(settings));

		SettingActivity reopened = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity").putExtra("isGoToAlarm", true));
		View again = reopened.getFragment(Fm_Setting_Alarm.class).getView();
		// The new activity reads the stored switches, so the message alert row comes back
		// unselected and sound stays disabled.
		assertFalse(again.findViewById(R.id.rlMessageArriveAlarm).isSelected());
		assertFalse(again.findViewById(R.id.rlSoundAlarm).isEnabled());
		assertEquals(settings.getString(R.string.settingAlarmMuteDesc), ((TextView) again.findViewById(R.id.tvMessageMuteTimeDesc)).getText().toString());
	}
}
