/*
 * Listens for the screen turning off, then disables the system keyguard and launches the lock
 * screen activity, unless a phone call is ringing or active. onReceive registers a call-state
 * listener that keeps isPhoneIdle current, and that flag decides whether startActivity runs.
 * startActivity calls disableKeyguard before it fires the launch intent.
 */
package io.bluemoon.activity.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenReceiver extends BroadcastReceiver {

    private KeyguardManager km = null;
    private KeyguardManager.KeyguardLock keyLock = null;

    private TelephonyManager telephonyManager = null;

    /**
     * Starts true, so the lock screen can show before any call-state callback arrives; only the
     * listener below changes it.
     */
    private boolean isPhoneIdle = true;

    Handler handler = new Handler();

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isPhoneIdle = true;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isPhoneIdle = false;

                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    isPhoneIdle = false;
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every other broadcast action is ignored.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            // The listener is registered on the first screen-off this instance sees; the null
            // check keeps it from being registered twice.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // Do not show the lock screen while a call is ringing or in progress
            if (isPhoneIdle ) {
                    startActivity(context);
            }

        }
    }


    private void startActivity(Context context) {

                    // Runs before the launch on every screen-off; the keyguard lock it uses is
                    // created once and reused.
                    disableKeyguard(context);
                    Intent i = new Intent("fandom.intent.action.fxFandom.LockScreenActivity");

                    // NEW_TASK is needed because the context here is not an activity. CLEAR_TASK
                    // exists only from Honeycomb, so older releases instead keep the activity out
                    // of history and recents.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    else {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    }

                    context.startActivity(i);
    }

    public void disableKeyguard(Context context) {
        if (km == null)
            km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // The manager and the lock are each fetched once and cached in fields, so repeated
        // screen-offs reuse the same lock.
        if (km != null && keyLock == null)
            keyLock = km.newKeyguardLock("keyguard");


        if (keyLock != null) {
            keyLock.disableKeyguard();
        }
    }

}
