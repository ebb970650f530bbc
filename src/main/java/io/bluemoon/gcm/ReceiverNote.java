/*
 * Handles one note push and is called under the service's note lock. It parses the extras into a
 * NoteDTO, drops notes from denied senders and stores every other note before deciding how to
 * alert. If the note screen is open with the sender as partner, the note is stored as read, the
 * user gets sound or vibration and that screen comes forward. Otherwise a notification is shown,
 * followed by a popup or a toast. The mute time and the partner's deny status only silence alerts;
 * they don't stop the note from being stored.
 */
package io.bluemoon.gcm;

import io.bluemoon.helper.AlarmPreferencesHelper;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import io.bluemoon.activities.NoteBaseActivity;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.gcm.noti.NoteNotiCtrl;
import io.bluemoon.gcm.noti.PopupNoteActivity;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ReceiverNote extends ReceiverInterface {

    /**
     * One DTO per receiver; the service creates a new receiver for each push.
     */
    NoteDTO noteDTO = new NoteDTO();
    HashMap<String, String> mapReceiveData;

    public void onReceive(Context context, Handler handler, Intent intent) {
        boolean isScreenOn = CommonUtil.isScreenOn(context);

        Bundle b = intent.getExtras();

        Set<String> set = b.keySet();

        Iterator<String> iterator = set.iterator();

        mapReceiveData = new HashMap<String, String>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = b.getString(key);
            mapReceiveData.put(key, value);
        }


        // A missing or non-numeric noteID, senderDBID, receiverDBID or status drops the note
        // before it is stored.
        try {
            noteDTO.noteID = Long.parseLong(mapReceiveData.get("noteID"));
            noteDTO.artistID = mapReceiveData.get("artistID");
            noteDTO.senderDBID = Integer.parseInt(mapReceiveData.get("senderDBID"));
            noteDTO.receiverDBID = Integer.parseInt(mapReceiveData.get("receiverDBID"));
            noteDTO.senderName = mapReceiveData.get("senderName");
            noteDTO.receiverName = mapReceiveData.get("receiverName");
            noteDTO.senderImgUrl = mapReceiveData.get("senderImgUrl");
            noteDTO.receiverImgUrl = mapReceiveData.get("receiverImgUrl");
            noteDTO.content = mapReceiveData.get("content");
            noteDTO.sendTime = mapReceiveData.get("sendTime");
            noteDTO.status = Integer.parseInt(mapReceiveData.get("status"));
        } catch (Exception e) {
            return;
        }

        if (DBHandler.getInstance().isDenyUser(noteDTO.senderDBID) == true) {
            return;
        }

        boolean isReadNow = false;

        // Read now only when the note screen is live and its partner is the sender, for example
        // partnerID 42 with senderDBID 42.
        if (NoteBaseActivity.isLive && NoteBaseActivity.partnerID == noteDTO.senderDBID)
            isReadNow = true;
        else
            isReadNow = false;

        if (isReadNow == true) {
            // status 4 marks the note as read
            noteDTO.status = 4;
        }
        // The note is stored before the refresh and before any mute or deny check, so notes from
        // muted or denied partners are still recorded.
        DBHandler.getInstance().insertNote(noteDTO);
        FandomGnbActivity.refreshBundleIfFandomGnbActivity(context);

        if (isReadNow == true) {
            boolean isMessageAlarmMuteTime = AlarmPreferencesHelper.isMessageAlarmMuteTime(context);
            // An active mute time or a partner deny status of -1 silences sound and vibration, but
            // the note screen below still opens.
            if (!isMessageAlarmMuteTime && DBHandler.getInstance().getNoteDenyStatus(noteDTO.getPartnerID()) != -1) {
                boolean isSoundAlarm = AlarmPreferencesHelper.getSoundAlarmSetting(context);
                boolean isVibrate = AlarmPreferencesHelper.getVibrateSetting(context);

                try {
                    // Sound takes priority, and vibration is used only when sound is off. Failures
                    // are swallowed so the screen still opens.
                    if (isSoundAlarm) {
                        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

                        if (ringtone != null)
                            ringtone.play();
                    } else {
                        if (isVibrate) {
                            Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibe.vibrate(300);
                        }
                    }
                } catch (Exception e) {
                }
            }

            Intent noteIntent = new Intent("fandom.intent.action.fxFandom.NoteActivity");
            // NEW_TASK allows starting from the service, and CLEAR_TOP with SINGLE_TOP delivers
            // the note to the running note screen.
            noteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            noteIntent.putExtra("NoteDTO", noteDTO);
            context.startActivity(noteIntent);
        } else {
            boolean isMessageAlarmMuteTime = AlarmPreferencesHelper.isMessageAlarmMuteTime(context);
            if (!isMessageAlarmMuteTime && DBHandler.getInstance().getNoteDenyStatus(noteDTO.getPartnerID()) != -1) {
                boolean isPopup = AlarmPreferencesHelper.getMessageArriveAlarmSetting(context);
                if (isPopup) {
                    new NoteNotiCtrl().notification(context, noteDTO, !isScreenOn);

                    // A popup is shown when one is already open or the screen is off, subject to
                    // the sleep mode popup setting. With the screen on and no popup open, a toast
                    // is shown instead.
                    if (PopupNoteActivity.isLive || !isScreenOn) {
                        boolean isRunPopup = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);
                        if (isRunPopup) {
                            Intent popupIntent = new Intent("fandom.intent.action.fxFandom.PopupNoteActivity");
                            Bundle args = new Bundle();
                            args.putParcelable("NoteDTO", noteDTO);
                            // The popup opens without showing the keyboard.
                            args.putBoolean("ShowKeyboard", false);

                            ActivityUtil.makeRestartActivityTask(context, popupIntent, args);
                        }
                    } else {
                        // Posted to the service handler because Toast needs a looper thread, and
                        // this code runs on the IntentService worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isMessageArraiveAlarmToast = AlarmPreferencesHelper.getMessageArriveAlarmToastSetting(context);
                                if (isMessageArraiveAlarmToast)
                                    DialogUtil.getInstance().showToastForAlarm(context, noteDTO);
                            }
                        });
                    }
                }
            }
        }
    }
}
