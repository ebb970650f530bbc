/*
 * Reads and writes the app's alarm settings in shared preferences through CommonUtil, one key per
 * switch, and each switch defaults to on until set. It also keeps a mute deadline stored as a
 * formatted time string. setMessageAlarmMuteTime writes it from the chosen radio button,
 * isMessageAlarmMuteTime compares it with the current time, and printMuteTimeDesc shows it in a
 * settings label.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;

import java.util.Calendar;

/**
 * 로컬 기기에 대한 각종 설정 값을 얻어오고 설정한다.
 * 
 *
 */
public class AlarmPreferencesHelper {
    
    public static void setPreviewSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_Preview", value);
    }
    
    /**
     * Returns true until set, so the star SNS notification shows the detailed star and type text
     * rather than the generic arrival message.
     */
    public static boolean getPreviewSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_Preview", true);
    }
    
    public static void setMessageArriveAlarmToastSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_messageArriveAlarmToast", value);
    }
    
    public static boolean getMessageArriveAlarmToastSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_messageArriveAlarmToast", true);
    }

    public static void setMessageArriveAlarmSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_messageArriveAlarm", value);
    }
    
    public static boolean getMessageArriveAlarmSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_messageArriveAlarm", true);
    }
    
    public static void setVibrateSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_vibrateAlarm", value);
    }
    
    public static boolean getVibrateSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_vibrateAlarm", true);
    }
    
    public static void setSoundAlarmSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_soundAlarm", value);
    }
    
    public static boolean getSoundAlarmSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_soundAlarm", true);
    }
    
    public static void setMessageArriveAlarmPopupWhenSleepModeSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_messageArriveAlarmPopupWhenSleepMode", value);
    }
    
    /**
     * The star SNS notification reads this to decide whether sound or vibration may play while the
     * screen is locked; it is true when never set.
     */
    public static boolean getMessageArriveAlarmPopupWhenSleepModeSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_messageArriveAlarmPopupWhenSleepMode", true);
    }
    
    //SNS Alarm
    public static void setStarSNSAlarmSetting(Context context, boolean value) {
        CommonUtil.setSharedPreferences(context, "setting_starSNSAlarm", value);
    }
    
    public static boolean getStarSNSAlarmSetting(Context context) {
        return (Boolean) CommonUtil.getSharedPreferences(context, "setting_starSNSAlarm", true);
    }
    
    //음소거 
    private static void setMessageAlarmMuteTimePreferences(Context context, Calendar targetDate) {
        //음소거 시간을 설정해준다.
        CommonUtil.setSharedPreferences(context, "setting_messageMuteTime", 
                DateUtil.calenderToStr(targetDate, "yyyMMddHHmm"));
    }

    public static boolean isMessageAlarmMuteTime(Context context) {
        Calendar muteTime = getMessageAlarmMuteTime(context);
        Calendar today = Calendar.getInstance();

        // True only while now is strictly before the stored deadline. With a deadline of 17:00,
        // 16:59 gives a negative compareTo and true, while 17:00 itself gives 0 and false.
        return today.compareTo(muteTime) < 0;
    }

    public static Calendar getMessageAlarmMuteTime(Context context) {
        // If no mute was ever chosen, strToCalendar receives the string "empty".
        String muteTime = (String) CommonUtil.getSharedPreferences(context, "setting_messageMuteTime", "empty");
        return DateUtil.strToCalendar(muteTime);
    }
    
    public static void setMessageAlarmMuteTime(Context context, int radioCheckdId) {
        // Choosing not to use mute stores the current time, which ends any mute at once, because
        // isMessageAlarmMuteTime needs now to be earlier than the deadline.
        if(radioCheckdId == R.id.rbNotUse) {
            setMessageAlarmMuteTimePreferences(context, Calendar.getInstance());
        } else {
            Calendar targetDate = null;
            if(radioCheckdId == R.id.rbHalfHour) {
                targetDate = DateUtil.add(Calendar.MINUTE, 30);
            } else if(radioCheckdId == R.id.rb_1Hour) {
                targetDate = DateUtil.addHour(1);
            } else if(radioCheckdId == R.id.rb_3Hour) {
                targetDate = DateUtil.addHour(3);
            } else if(radioCheckdId == R.id.rb_6Hour) {
                targetDate = DateUtil.addHour(6);
            } else if(radioCheckdId == R.id.rb_12Hour) {
                targetDate = DateUtil.addHour(12);
            }
            
            // An id matching none of the options leaves targetDate null, so the stored deadline
            // stays as it was.
            if(targetDate != null) {
                setMessageAlarmMuteTimePreferences(context, targetDate);
            }
        }
    }
    
    public static void printMuteTimeDesc(Context context, TextView tvAlarmMuteDesc) {
        Calendar muteTime = getMessageAlarmMuteTime(context);
        Calendar today = Calendar.getInstance();
        
        // Calendar.compareTo returns 1 once now is past the deadline, which gives the plain
        // description. When now equals or precedes the deadline, the deadline is shown as an AM/PM
        // time inside the HTML while-muted text.
        if(today.compareTo(muteTime) == 1) {
            tvAlarmMuteDesc.setText(R.string.settingAlarmMuteDesc);
        } else {
            String strTargetDate = DateUtil.calenderToStr(muteTime, "a h:mm");
            tvAlarmMuteDesc.setText(Html.fromHtml(context.getString(R.string.settingAlarmMuteInWhileDesc_html, strTargetDate)));
        }
    }
    
    
    
}
