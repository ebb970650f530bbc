/*
 * Handles a pushed board message. Unless alarms are muted or the sender is denied, it stores the
 * message and a BoardComment alarm in the local database. If the detail screen already shows that
 * message, it alerts in place; otherwise it raises a notification plus a toast or popup. All the
 * work runs inside one try block, so a missing or malformed extra stops processing at that point
 * and is only logged.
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
import android.util.Log;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.userpage.Fm_MessageDetail;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ContentMentionedText;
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

public class ReceiverPost extends ReceiverInterface {
    /**
     * Rebuilt on every onReceive call; holds each extra's toString form, keyed by extra name.
     */
    HashMap<String, String> mapReceiveData;

    public void onReceive(Context context, Handler mHandler, Intent intent) {
        try {
             if(!AlarmPreferencesHelper.isMessageAlarmMuteTime(context)) {
                 boolean mIsScreenLock = CommonUtil.isScreenOn(context);

                 Bundle extras = intent.getExtras();
                 Iterator<String> it = extras.keySet().iterator();
                 String key, val;
                 mapReceiveData = new HashMap<String, String>();

                 while (it.hasNext()) {
                     key = it.next();
                     // A null extra value throws here, and the outer catch logs it, so nothing is
                     // stored or shown.
                     val = extras.get(key).toString();
                     mapReceiveData.put(key, val);
                 }

                 // userID and messageID must parse as longs. If either is missing or not numeric,
                 // parseLong throws and the call ends before any database write.
                 long mUserID = Long.parseLong(mapReceiveData.get("userID"));
                 // Messages from a user on the deny list are dropped without any alert.
                 if (!DBHandler.getInstance().isDenyUser(mUserID)) {
                     FandomInfoBaseDTO banner = new FandomInfoBaseDTO();
                     banner.name = mapReceiveData.get("teamName");
                     banner.artistID = mapReceiveData.get("artistID");

                     MessageDTO messageDTO = new MessageDTO();
                     messageDTO.userName = mapReceiveData.get("userName");
                     messageDTO.userID = Long.parseLong(mapReceiveData.get("userID"));
                     messageDTO.userImg = mapReceiveData.get("userImg");
                     messageDTO.messageID = Long.parseLong(mapReceiveData.get("messageID"));
                     messageDTO.registTime = mapReceiveData.get("registTime");

                     // The raw text extra becomes the message's content element. name, upImgUrl
                     // and content are then copied from fields already set on the DTO.
                     ContentMentionedText parentCMT = new ContentMentionedText(mapReceiveData.get("text"));
                     messageDTO.addContent(parentCMT);
                     messageDTO.name = messageDTO.userName;
                     messageDTO.upImgUrl = messageDTO.userImg;
                     messageDTO.content = messageDTO.getFirstText();

                     // A deny status of -1 for this message ID skips storing and alerting
                     // entirely.
                     if (DBHandler.getInstance().getBoardMessageAlarmDenyStatus(messageDTO.messageID) != -1) {
                         boolean isWatchNow = false;
                         // isWatchNow is true only when EachStarActivity is live and its open
                         // detail is this exact message ID. The same value also marks the stored
                         // alarm as read.
                         if (isLiveEachStarActivity()) {
                             if (Fm_MessageDetail.mMsgNum == messageDTO.messageID)
                                 isWatchNow = true;
                         }
                         // Both database inserts happen before any alert, so the alarm list
                         // refresh below sees the new entry in either branch.
                         DBHandler.getInstance().insertBoardMessage(messageDTO);

                         PushedAlarmDTO pushedAlarmDTO = new PushedAlarmDTO();
                         pushedAlarmDTO.targetIndex = messageDTO.messageID;
                         pushedAlarmDTO.category = PushedAlarmDTO.PushedAlarmCategory.BoardComment;
                         pushedAlarmDTO.userImgUrl = messageDTO.userImg;
                         pushedAlarmDTO.userName = messageDTO.userName;
                         pushedAlarmDTO.message = messageDTO.getFirstText();
                         pushedAlarmDTO.isRead = isWatchNow;
                         pushedAlarmDTO.registerTime = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
                         pushedAlarmDTO.artistID = banner.artistID;
                         pushedAlarmDTO.artistName = banner.name;

                         DBHandler.getInstance().insertPushedAlarm(pushedAlarmDTO);
                         FandomGnbActivity.refreshBundleIfFandomGnbActivity(context);

                         if (isWatchNow) {
                             // 진동 및 알람사운드!!
                             final Context myContext = context;
                             boolean boolSound = AlarmPreferencesHelper.getSoundAlarmSetting(context);
                             boolean boolVibrat = AlarmPreferencesHelper.getVibrateSetting(context);

                             try {
                                 // Sound takes precedence, and vibration runs only when sound is
                                 // off. Any failure from the ringtone or vibrator is ignored, so
                                 // the activity start below still happens.
                                 if (boolSound) {
                                     Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                                     Ringtone r = RingtoneManager.getRingtone(context, notification);
                                     if (r != null) {
                                         r.play();
                                     }
                                 } else if (boolVibrat) {
                                     Vibrator vibe = (Vibrator) myContext.getSystemService(Context.VIBRATOR_SERVICE);
                                     vibe.vibrate(300);
                                 }
                             } catch (Exception e) {
                             }

                             Intent boardIntent = new Intent(context, EachStarActivity.class);
                             // These flags bring an existing EachStarActivity to the front with
                             // the new message instead of stacking another copy.
                             boardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                             boardIntent.putExtra("parentMessage", messageDTO);
                             boardIntent.putExtra("seeReceiveMessage", true);
                             boardIntent.putExtra("refreshHeader", true);

                             context.startActivity(boardIntent);
                         } else {
                             boolean isReceiveMessage = AlarmPreferencesHelper.getMessageArriveAlarmSetting(context);

                             if (isReceiveMessage) {
                                 BoardCommentNotiCtrl bcnc = new BoardCommentNotiCtrl();
                                 bcnc.notification(context, true, messageDTO.getFirstText(), messageDTO.userName, messageDTO, banner, !mIsScreenLock);

                                 // When no popup is showing and isScreenOn returned true, a toast
                                 // is used instead of the popup. It is posted to mHandler, so it
                                 // runs on that handler's thread rather than the receiving one.
                                 if (!PopupMessageActivity.isLive && mIsScreenLock) {
                                     mHandler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             boolean isReceiveMessage = AlarmPreferencesHelper.getMessageArriveAlarmToastSetting(context);

                                             if (isReceiveMessage) {
                                                 DialogUtil.getInstance().showToastForAlarm(context, messageDTO);
                                             }
                                         }
                                     });
                                 } else {
                                     // Otherwise the popup opens only if the sleep-mode popup
                                     // setting is on, carrying both the banner and the message.
                                     boolean isSleepModePopup = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);

                                     if (isSleepModePopup) {
                                         Intent barIntent = new Intent(context, PopupMessageActivity.class);
                                         Bundle bundle = new Bundle();
                                         bundle.putInt("extraRun", 1);
                                         bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, banner);
                                         bundle.putParcelable("parentMessage", messageDTO);
                                         ActivityUtil.makeRestartActivityTask(context, barIntent, bundle);
                                     }
                                 }
                             }
                         }
                     }
                 }
            }
        } catch (Exception ex) {
            Log.e("ReceiverComment", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns EachStarActivity's static isLive flag, which gates the watch-now check in onReceive.
     */
    public boolean isLiveEachStarActivity() {
        return EachStarActivity.isLive;
    }
}
