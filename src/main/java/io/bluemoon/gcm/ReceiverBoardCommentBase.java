/*
 * Handles one board comment push. It drops the message while alarms are muted, copies the extras
 * into a string map and builds the parent post and the comment from it. It drops the push again if
 * the commenter is denied or alarms for the parent post are denied. A comment that passes these
 * checks is stored as a board message plus a pushed alarm entry before any alert. If the open
 * detail screen already shows that post, the user gets sound or vibration and the screen comes
 * forward; otherwise a notification is shown, then a popup or a toast.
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

import io.bluemoon.activity.userpage.Fm_MessageDetail;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.gcm.noti.BoardCommentNotiCtrl;
import io.bluemoon.gcm.noti.PopupMessageActivity;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class ReceiverBoardCommentBase extends ReceiverInterface {

    /**
     * Rebuilt from the intent extras on every onReceive call.
     */
    HashMap<String, String> mapReceiveData;


    public void onReceive(Context context, Handler handler, Intent intent) {
        if (AlarmPreferencesHelper.isMessageAlarmMuteTime(context))
            return;

        boolean isScreenOn = CommonUtil.isScreenOn(context);

        Bundle b = intent.getExtras();

        Set<String> set = b.keySet();

        Iterator<String> iterator = set.iterator();

        mapReceiveData = new HashMap<String, String>();

        // Bundle.getString yields null for values not stored as strings, so such keys map to null
        // here.
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = b.getString(key);
            mapReceiveData.put(key, value);

        }

        int userIndex = 0;
        // A missing or non-numeric userIndex drops the push, and so does a denied sender.
        try {
            userIndex = Integer.parseInt(mapReceiveData.get("userIndex"));
            if (DBHandler.getInstance().isDenyUser(userIndex) == true)
                return;
        } catch (Exception e) {
            return;
        }
        FandomInfoBaseDTO fandomInfoBaseDTO = new FandomInfoBaseDTO();

        fandomInfoBaseDTO.name = mapReceiveData.get("teamName");
        fandomInfoBaseDTO.artistID = mapReceiveData.get("artistID");

        MessageDTO parentMsg = new MessageDTO();
        parentMsg.name = mapReceiveData.get("parent_name");
        // The parent author's index falls back to 0 when it is absent or can't be parsed.
        int pUserIndex = 0;
        try {
            pUserIndex = Integer.parseInt(mapReceiveData.get("parent_userIndex"));
        } catch (Exception e) {
        }
        parentMsg.userIndex = pUserIndex;
        parentMsg.upImgUrl = mapReceiveData.get("parent_upImgUrl");
        parentMsg.content = mapReceiveData.get("parent_content");
        parentMsg.imageLink = mapReceiveData.get("parent_imageLink");
        parentMsg.youtubeLink = mapReceiveData.get("parent_youtubeLink");
        // These numeric fields have no try/catch, so a missing or non-numeric value throws
        // NumberFormatException out of onReceive before anything is stored.
        parentMsg.num = Integer.parseInt(mapReceiveData.get("parent_num"));
        parentMsg.schedulePageIndex = Integer.parseInt(mapReceiveData.get("schedulePageIndex"));
        parentMsg.parentNum = 0;
        parentMsg.registTime = mapReceiveData.get("parent_registTime");
        parentMsg.replyCount = Integer.parseInt(mapReceiveData.get("parent_replyCount"));
        parentMsg.likeCount = Integer.parseInt(mapReceiveData.get("parent_likeCount"));
        parentMsg.star_SNS_info = mapReceiveData.get("star_SNS_info");

        MessageDTO commentMsg = new MessageDTO();
        commentMsg.userIndex = userIndex;
        commentMsg.name = mapReceiveData.get("name");
        commentMsg.content = mapReceiveData.get("content");
        commentMsg.upImgUrl = mapReceiveData.get("upImgUrl");


        // -1 means alarms for this board message are denied
        if (DBHandler.getInstance().getBoardMessageAlarmDenyStatus(parentMsg.num) == -1)
            return;


        boolean isReadNow = false;

        // Read now only when the star screen is live and its message detail shows this comment's
        // parent post, for example parent_num 120 with Fm_MessageDetail.mMsgNum 120.
        if (isLiveEachStarActivity() && Fm_MessageDetail.mMsgNum == parentMsg.num)
            isReadNow = true;
        else
            isReadNow = false;

        // Storing happens on both paths, so the pushed alarm list and the refreshed GNB bundle
        // include the comment even when the user sees it at once; isRead records which case
        // applied.
        DBHandler.getInstance().insertBoardMessage(parentMsg);

        PushedAlarmDTO pushedAlarmDTO = new PushedAlarmDTO();
        pushedAlarmDTO.targetIndex = parentMsg.num;
        pushedAlarmDTO.category = PushedAlarmDTO.PushedAlarmCategory.BoardComment;
        pushedAlarmDTO.userImgUrl = commentMsg.upImgUrl;
        pushedAlarmDTO.userName = commentMsg.name;
        pushedAlarmDTO.message = commentMsg.content;
        pushedAlarmDTO.isRead = isReadNow;
        pushedAlarmDTO.registerTime = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
        pushedAlarmDTO.artistID = fandomInfoBaseDTO.artistID;
        pushedAlarmDTO.artistName = fandomInfoBaseDTO.name;
        DBHandler.getInstance().insertPushedAlarm(pushedAlarmDTO);

        FandomGnbActivity.refreshBundleIfFandomGnbActivity(context);

        if (isReadNow == true) {
            boolean isSoundAlarm = AlarmPreferencesHelper.getSoundAlarmSetting(context);
            boolean isVibrate = AlarmPreferencesHelper.getVibrateSetting(context);

            // Sound takes priority, and vibration runs only when sound is off. Failures are
            // swallowed so the screen below still opens.
            try {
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
            Intent boardIntent = new Intent("fandom.intent.action.fxFandom.EachStarActivity");
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP with
            // SINGLE_TOP reuses a running instance instead of stacking a new one.
            boardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            boardIntent.putExtra("parentMessage", parentMsg);
            boardIntent.putExtra("commentMessage", commentMsg);
            boardIntent.putExtra("seeReceiveMessage", true);
            context.startActivity(boardIntent);
        } else {
            boolean isPopup = AlarmPreferencesHelper.getMessageArriveAlarmSetting(context);
            if (isPopup) {
                // The last argument is true when the screen is off.
                new BoardCommentNotiCtrl().notification(context, commentMsg, parentMsg, fandomInfoBaseDTO, !isScreenOn);

                // A popup is shown when one is already open or the screen is off, and only if the
                // sleep mode popup setting allows it. With the screen on and no popup open, the
                // user gets a toast instead.
                if (PopupMessageActivity.isLive || !isScreenOn) {
                    boolean isRunPopup = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);

                    if (isRunPopup) {
                        Intent popupIntent = new Intent(context, PopupMessageActivity.class);

                        Bundle args = new Bundle();
                        args.putInt("extraRun", 1);
                        args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
                        args.putParcelable("commentMessage", commentMsg);
                        args.putParcelable("parentMessage", parentMsg);

                        ActivityUtil.makeRestartActivityTask(context, popupIntent, args);
                    }
                } else {
                    // The toast is posted to the service's handler because Toast needs a looper
                    // thread, and onReceive runs on the IntentService worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isMessageArriveAlarmToast = AlarmPreferencesHelper.getMessageArriveAlarmToastSetting(context);
                            if (isMessageArriveAlarmToast)
                                DialogUtil.getInstance().showToastForAlarm(context, commentMsg);
                        }
                    });
                }
            }
        }
    }

    public abstract boolean isLiveEachStarActivity();
}
