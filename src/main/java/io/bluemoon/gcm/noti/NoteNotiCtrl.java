/*
 * Posts the note-arrival notification. With preview on, the title and text come from the note;
 * otherwise generic app strings are used. Tapping it opens the note action with the NoteDTO
 * attached. Sound or vibration follows only the ringer mode and user settings. Each call replaces
 * notification id 199106, and the manager and isNotiOn flag are static.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.ViewUtil;

public class NoteNotiCtrl {

    public static NotificationManager nm = null;
    /**
     * Set on every call; this class never clears it.
     */
    public static boolean isNotiOn = false;

    public void notification(Context context, NoteDTO noteDTO, boolean isScreenLock) {

        isNotiOn = true;

        boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);

        String ticker, title;

        if (isPreview) {
            title = noteDTO.senderName;
            // The content is cleaned by ViewUtil.removeGarbegeBubbleWord before it is shown.
            ticker = ViewUtil.removeGarbegeBubbleWord(context, noteDTO.content);
        } else {
            title = context.getString(R.string.app_name);
            ticker = context.getString(R.string.noteArrive);
        }

        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intentData = new Intent("fandom.intent.action.fxFandom.NoteActivity");
        intentData.putExtra("NoteDTO", noteDTO);
        // With CLEAR_TOP plus SINGLE_TOP, an existing target activity in the task is brought to
        // the top and receives this intent, instead of a new copy being stacked.
        intentData.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_CANCEL_CURRENT, an older pending intent for this action is
        // cancelled, so a tap delivers the newest note.
        PendingIntent intent = PendingIntent.getActivity(context, 0, intentData, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo_72)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(ticker)
                .setContentIntent(intent);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Silent mode adds nothing. Vibrate and normal modes add defaults only when the matching
        // setting is on.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                boolean isVibrate = AlarmPreferencesHelper.getVibrateSetting(context);
                if (isVibrate)
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                boolean isSoundAlarm = AlarmPreferencesHelper.getSoundAlarmSetting(context);
                if (isSoundAlarm)
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
        }

        Notification notification = builder.build();
        // Auto-cancel dismisses the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(199106, notification);

    }
}
