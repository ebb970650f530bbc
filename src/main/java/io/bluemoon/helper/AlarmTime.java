/*
 * Lists the lead times a user can pick for an alarm. Each constant stores its offset in minutes in
 * min and builds its own label from string resources. The minute value fits the addMin argument of
 * AlarmHelper.addAlarm, which subtracts it from a reference time. A label joins a number, a unit
 * resource, a space and the alarm resource; e.g. _2Hour gives "2" + hoursAgo + " " + alarm.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

public enum AlarmTime {
    /**
     * OnTime has offset 0, so the alarm falls at the reference time itself, and its label uses the
     * onTime resource in place of a number.
     */
    OnTime(0) {
        public String getString(Context context){ return context.getString(R.string.onTime) + " " + context.getString(R.string.alarm); }
    },
    _1Min(1) {
        public String getString(Context context){ return "1" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    _3Min(3) {
        public String getString(Context context){ return "3" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    _5Min(5) {
        public String getString(Context context){ return "5" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    _10Min(10) {
        public String getString(Context context){ return "10" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    _15Min(15) {
        public String getString(Context context){ return "15" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    _30Min(30) {
        public String getString(Context context){ return "30" + context.getString(R.string.minsAgo) + " " + context.getString(R.string.alarm); }
    },
    /**
     * From here on the label counts hours or days while min stays in minutes, e.g. _12Hour stores
     * 720 (12 × 60).
     */
    _1Hour(60) {
        public String getString(Context context){ return "1" + context.getString(R.string.hoursAgo) + " " + context.getString(R.string.alarm); }
    },
    _2Hour(120) {
        public String getString(Context context){ return "2" + context.getString(R.string.hoursAgo) + " " + context.getString(R.string.alarm); }
    },
    _3Hour(180) {
        public String getString(Context context){ return "3" + context.getString(R.string.hoursAgo) + " " + context.getString(R.string.alarm); }
    },
    _12Hour(720) {
        public String getString(Context context){ return "12" + context.getString(R.string.hoursAgo) + " " + context.getString(R.string.alarm); }
    },
    _1Day(1440) {
        public String getString(Context context){ return "1" + context.getString(R.string.daysAgo) + " " + context.getString(R.string.alarm); }
    },
    _2Day(2880) {
        public String getString(Context context){ return "2" + context.getString(R.string.daysAgo) + " " + context.getString(R.string.alarm); }
    }
    ;

    /**
     * Each constant overrides this with its own label; the constants are declared in ascending
     * order of min.
     */
    public abstract String getString(Context context);
    AlarmTime(int min_) { this.min = min_; }

    /**
     * Offset in minutes before the reference time, assigned by the constructor.
     */
    public int min;
}
