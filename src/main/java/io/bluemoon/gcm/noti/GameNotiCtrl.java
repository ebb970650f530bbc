/*
 * Posts a game reminder notification that opens the splash screen with extraRun 12. It does so
 * only for Korean-locale users who have not turned the game alarm off. Whether or not it posts, it
 * afterwards sets the per-day alarm preference to false.
 */
package io.bluemoon.gcm.noti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;

public class GameNotiCtrl {


    public static void playGameFanq(Context context, Intent intent) {
        if (LocaleUtil.getLanguageCode() == LanguageCode.ko && getAlarmFlag(context)) {
            Intent intent_Data = SplashBaseActivity.getSplashBaseIntent(context);
            intent_Data.putExtra("extraRun", 12);
            intent_Data.putExtra("refreshHeader", true);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing splash activity instead of
            // stacking a new one.
            intent_Data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // requestCode 0 with FLAG_CANCEL_CURRENT means each call cancels the previous
            // PendingIntent and creates a fresh one with the current extras.
            final int requestCode = 0;
            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode,
                    intent_Data, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // ID 1500 replaces any earlier game notification. The vibrate pattern waits 1000 ms,
            // then vibrates for 1000 ms, and the blue light blinks 500 ms on and 500 ms off.
            nm.notify(1500,
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.status_48)
                            .setTicker(
                                    context.getString(R.string.noti_game_fanq_desc))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(
                                    context.getString(R.string.noti_game_fanq_title))
                            .setVibrate(new long[]{1000, 1000})
                            .setAutoCancel(true)
                            .setLights(Color.BLUE, 500, 500)
                            .setContentText(
                                    context.getString(R.string.noti_game_fanq_desc))
                            .setContentIntent(pIntent).build());
        }
        // Runs on every call, including when the notification was skipped.
        CommonUtil.setSharedPreferences(context, "PLAY_BIO_ALARM_PER_DAY", false);
    }
    /**
     * Returns true both when the preference is unset and when reading it throws
     * NullPointerException, so the alarm stays on unless it was explicitly disabled.
     */
    public static boolean getAlarmFlag(Context ctx) {
        boolean flag = true;
        try {
            flag = CommonUtil.getSharedPreferences(ctx, "GAME_FANQ_ALARM",
                    true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
