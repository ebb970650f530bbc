/*
 * Processes a star SNS message push. After the analytics and mute checks, it copies every intent
 * extra into a string map and builds a MessageDTO and fandom info from it. The push is dropped if
 * its num equals the last one kept in shared preferences, or if its countryCode matches neither
 * form of the device language. Unless the message is already open in the detail view, it stores
 * the message and a pushed-alarm row when none exists yet. It then refreshes the fandom bundle
 * and, if message-arrive alarms are on, shows a notification plus a toast or popup.
 */
package io.bluemoon.gcm;

import io.bluemoon.helper.AlarmPreferencesHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import io.bluemoon.activity.userpage.Fm_MessageDetail;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.gcm.noti.PopupStarSNSActivity;
import io.bluemoon.gcm.noti.StarSNSNotiCtrl;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Values;

import java.util.HashMap;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ReceiverStarSNSBase extends ReceiverInterface {

    HashMap<String, String> mapReceiveData;
    /**
     * Kept as a field so the toast Runnable posted below can still read it after onReceive
     * returns.
     */
    MessageDTO msg;

    @Override
    public void onReceive(final Context context, final Handler handler,
            Intent intent) {

        if (Values.USE_GA) {
            GAHelper.sendEvent(
                    "STARSNS_PUSH_",
                    "Receive",
                    "",
                    "",
                    1L);
        }

        // Returning here, before parsing, means a muted push is neither stored nor recorded as the
        // last num.
        if (AlarmPreferencesHelper.isMessageAlarmMuteTime(context) || AlarmPreferencesHelper.getStarSNSAlarmSetting(context) == false) {
            return;
        }

        boolean isScreenOn = CommonUtil.isScreenOn(context);

        final Bundle b = intent.getExtras();
        Iterator<String> iterator = b.keySet().iterator();

        // A fresh map is built for each push. Each extra is read with getString, so an extra that
        // is not a String ends up as null.
        mapReceiveData = new HashMap<String, String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = b.getString(key);
            mapReceiveData.put(key, value);
        }

        final FandomInfoBaseDTO fandomInfoBaseDTO = new FandomInfoBaseDTO();
        fandomInfoBaseDTO.name = mapReceiveData.get("teamName");
        fandomInfoBaseDTO.artistID = mapReceiveData.get("artistID");

        msg = new MessageDTO();
        msg.name = mapReceiveData.get("name");
        // userIndex, num, schedulePageIndex, replyCount and likeCount must be numeric strings, or
        // Integer.parseInt throws NumberFormatException.
        msg.userIndex = Integer.parseInt(mapReceiveData.get("userIndex"));
        msg.upImgUrl = mapReceiveData.get("upImgUrl");
        msg.content = mapReceiveData.get("content");
        msg.imageLink = mapReceiveData.get("imageLink");
        msg.youtubeLink = mapReceiveData.get("youtubeLink");
        msg.num = Integer.parseInt(mapReceiveData.get("num"));
        msg.schedulePageIndex = Integer.parseInt(mapReceiveData
                .get("schedulePageIndex"));
        // parentNum is fixed at 0 for every pushed message.
        msg.parentNum = 0;
        msg.registTime = mapReceiveData.get("registTime");
        msg.replyCount = Integer.parseInt(mapReceiveData.get("replyCount"));
        msg.likeCount = Integer.parseInt(mapReceiveData.get("likeCount"));
        msg.star_SNS_info = mapReceiveData.get("star_SNS_info");

        // 가장 최근에 날아와 받았던 메세지 정보를 저장해두고
        // 최신 메세지만 저장하고 올 수 있도록 한다.
        long lastNum = (Long) CommonUtil.getSharedPreferences(context, "SNSPushLastNum", 0L);

        // A repeat of the previous num ends handling; for example, two pushes with num 42 in a row
        // keep only the first. Any other num overwrites the stored value, even a lower one.
        if (lastNum == msg.num) {
            return;
        } else {
            CommonUtil.setSharedPreferences(context, "SNSPushLastNum", msg.num);
            // The last image link is overwritten only when the new message has one, so a text-only
            // push keeps the previous image.
            if (StringUtil.isEmpty(msg.imageLink) == false)
            CommonUtil.setSharedPreferences(context, "SNSPushLastImage", msg.imageLink);
        }

        // 디바이스에서 사용하고 있는 언어와 동일할때만 노티를 띄워준다.
        String countryCode = mapReceiveData.get("countryCode");
        // The device language is compared both by its enum name and by equals against the raw
        // string, and the push is dropped only when both differ. A missing countryCode fails both
        // checks and drops the push.
        if (LocaleUtil.getLanguageCode(context).name().equals(countryCode) == false)
            if (LocaleUtil.getLanguageCode(context).equals(countryCode) == false)
                return;

        boolean isReadNow = false;
        // isReadNow becomes true only when the each-star activity is live, num is nonzero and the
        // detail view's static mMsgNum equals num. In that case the else branch below returns
        // without storing or notifying.
        if (isLiveEachStarActivity() && msg.num != 0) {
            if (Fm_MessageDetail.mMsgNum == msg.num)
                isReadNow = true;
        }

        if (isReadNow == false) {
            // DB 등록여부를 먼저 검사하고
            // 디비에 집어넣는다.
            if (DBHandler.getInstance().isExistPushedAlarm(PushedAlarmDTO.PushedAlarmCategory.BoardComment, msg.num) == false) {

                // The pushed-alarm lookup by BoardComment category and num guards both inserts. A
                // num that is already recorded adds neither a board message nor a second alarm
                // row.
                DBHandler.getInstance().insertBoardMessage(msg);

                PushedAlarmDTO pushedAlarmDTO = new PushedAlarmDTO();
                pushedAlarmDTO.targetIndex = msg.num;
                pushedAlarmDTO.category = PushedAlarmDTO.PushedAlarmCategory.BoardComment;
                pushedAlarmDTO.userImgUrl = msg.upImgUrl;
                pushedAlarmDTO.userName = msg.name;
                pushedAlarmDTO.message = msg.content;
                // Always false here, because this branch runs only when isReadNow is false.
                pushedAlarmDTO.isRead = isReadNow;
                // Uses the local receive time, not the message's own registTime.
                pushedAlarmDTO.registerTime = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
                pushedAlarmDTO.artistID = fandomInfoBaseDTO.artistID;
                pushedAlarmDTO.artistName = fandomInfoBaseDTO.name;
                DBHandler.getInstance().insertPushedAlarm(pushedAlarmDTO);
            }
        } else {
            return;
        }

        // Runs even when the alarm row already existed.
        FandomGnbActivity.refreshBundleIfFandomGnbActivity(context);


        // The notification, toast and popup all depend on this setting. With it off, the push is
        // stored but not shown.
        boolean isPopup = AlarmPreferencesHelper.getMessageArriveAlarmSetting(context);

        if (isPopup) {

            // The flag passed is true when the screen is off.
            new StarSNSNotiCtrl().notification(context, msg, fandomInfoBaseDTO,
                    isScreenOn == false);

            if (PopupStarSNSActivity.isLive == false && isScreenOn) {
                // 팝업이 없고 화면이 켜져 있을때

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The toast setting is read when the Runnable runs on the handler's
                        // thread, not when the push arrived.
                        boolean isMessageArriveAlarmToast = AlarmPreferencesHelper.getMessageArriveAlarmToastSetting(context);
                        if (isMessageArriveAlarmToast) {
                            DialogUtil.getInstance().showToastForSnsAlarm(context, msg);
                        }
                    }
                });
            } else {
                //팝업이 떠 있거나 화면이 꺼져 있을때

                boolean isMessageArriveAlarmPopupWhenSleepModeSetting = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);

                // With this setting off, a push that arrives while the screen is off or the popup
                // is live shows only the notification.
                if (isMessageArriveAlarmPopupWhenSleepModeSetting) {
                    Intent intent_Data = new Intent(context, PopupStarSNSActivity.class);
                    Bundle args = new Bundle();
                    args.putInt("extraRun", 1);
                    args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
                    args.putParcelable("parentMessage", msg);

                    ActivityUtil.makeRestartActivityTask(context, intent_Data, args);
                }
            }

        }


    }

    /**
     * Each subclass reports whether its per-star activity is live, which decides isReadNow.
     */
    abstract public boolean isLiveEachStarActivity();

}
