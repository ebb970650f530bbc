/*
 * Builds the notification that reports new star SNS posts, keeping a running tally in shared
 * preferences of how many posts arrived per SnsType and which accounts posted them. notification
 * records each incoming message first. It then picks a single-post layout while the total across
 * all types is one, and a compact per-type summary once the total is larger. Both layouts post
 * under the same id, so each new post replaces the one shown. cancel removes the notification and
 * resets the tally and the last-image entry, so the next post starts again from the single-post
 * layout.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.astuetz.DimUtil;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.SnsType;

/**
 * 스타의 SNS 소식을 알려주는 알림 클래스
 *
 */
public class StarSNSNotiCtrl {
    
    /**
     * Fetched lazily by notification and cancel, and shared by all instances.
     */
    public static NotificationManager nm = null; 
    
    private static void addCountAndUser(Context context, SnsType snsType, String name) {
        int count = (Integer) CommonUtil.getSharedPreferences(context, "SNSPush_" + snsType.name(), 0);
        
        count = count + 1;
        CommonUtil.setSharedPreferences(context, "SNSPush_" + snsType.name(), count);
        if(!snsType.equals(SnsType.Youtube)) {
            String userID = "@"+name.split("@")[0];
            // A count of 1 means this is the first entry since the last reset, so no separator is
            // written before it.
            if(count == 1) {
                String userList = (String) CommonUtil.getSharedPreferences(context, "SNSPushUser_" + snsType.name(), "");
                CommonUtil.setSharedPreferences(context, "SNSPushUser_" + snsType.name(), userList + userID);
            } else {
                String userList = (String) CommonUtil.getSharedPreferences(context, "SNSPushUser_" + snsType.name(), "");
                CommonUtil.setSharedPreferences(context, "SNSPushUser_" + snsType.name(), userList + ", " + userID);
            }
        }
    }
    
    public static int getCount(Context context, SnsType snsType) {
        return (Integer) CommonUtil.getSharedPreferences(context, "SNSPush_" + snsType.name(), 0);
    }
    
    public static String getUserList(Context context, SnsType snsType) {
        return (String) CommonUtil.getSharedPreferences(context, "SNSPushUser_" + snsType.name(), "");
    }
    
    /**
     * Sums the per-type counters over every SnsType; notification uses the total to choose the
     * layout.
     */
    public static int getAllCount(Context context) {
        int allCnt = 0;
        for(SnsType snsType : SnsType.values()) {
            allCnt += getCount(context, snsType);
        }
        
        return allCnt;
    }
    
    /**
     * Resets both preference keys for every type, so counts restart at zero and user lists start
     * empty.
     */
    private static void clearCountAndUser(Context context) {
        for(SnsType snsType : SnsType.values()) {
            CommonUtil.setSharedPreferences(context, "SNSPush_" + snsType.name(), 0);
            CommonUtil.setSharedPreferences(context, "SNSPushUser_" + snsType.name(), "");
        }
    }
    
    private static void clearLastImage(Context context) {
        CommonUtil.setSharedPreferences(context, "SNSPushLastImage", "");
    }
    
    /**
     * When the user dismisses the notification, this sends a broadcast with action
     * NOTIFICATION_DELETED_ACTION to NotificationBroadcastReceiver.
     */
    private PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

        intent.setAction("NOTIFICATION_DELETED_ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);  

        return pendingIntent;
    }
    
    public void notification(Context context, MessageDTO messageDTO, FandomInfoBaseDTO fandomDTO, boolean isScreenLock) {
        
        if(nm==null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        Intent intent_Data = new Intent("fandom.intent.action.fxFandom.EachStarActivity");
        intent_Data.putExtra("extraRun", 1);
        intent_Data.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomDTO); //Fandom DTO를 전송한다.
        intent_Data.putExtra("parentMessage", messageDTO); //메시지 DTO를 전송한다.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_Data, Intent.FLAG_ACTIVITY_NEW_TASK);
        
        PendingIntent deleteIntent = getDeleteIntent(context);
        
        SnsType snsType = SnsType.fromString(messageDTO.name);
        
        // The tally must be updated before getAllCount is read. After the first post since a reset
        // the total is 1 and the single layout is used; after the second it is 2 and the summary
        // layout takes over.
        addCountAndUser(context, snsType, messageDTO.name);

        Notification notification;
        if(getAllCount(context) <= 1 ) {
            notification = getOneNoti(context, pendingIntent, deleteIntent, snsType, messageDTO, isScreenLock);
        } else {
            notification = getManyNoti(context, pendingIntent, deleteIntent, snsType, messageDTO, isScreenLock);
        }
        
        
        // Id 1300 is shared with cancel, and reusing it replaces the earlier notice rather than
        // adding another.
        nm.notify(1300, notification);
    }

    /**
     * Shows one post. With previews enabled, the title and HTML text name the star and SNS type;
     * otherwise only the app name and a generic arrival message appear, which keeps the post
     * hidden.
     */
    private Notification getOneNoti(Context context, PendingIntent pendingIntent, PendingIntent deleteIntent, SnsType snsType, MessageDTO messageDTO, boolean isScreenLock) {
        String text;
        String contentTitle;
        boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);
        if(isPreview) {
            text = context.getString(R.string.snsAlarmComment_Toast, snsType.starName, snsType.getColor_String(), snsType.name());
            contentTitle = context.getString(R.string.snsAlarm);
        } else {
            contentTitle = context.getString(R.string.app_name);
            text = context.getString(R.string.messageArrive);
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setTicker(Html.fromHtml(text))
        .setWhen(System.currentTimeMillis())
        .setContentTitle(contentTitle)
        .setSmallIcon(R.drawable.logo_72)
        .setContentText(Html.fromHtml(text))
        .setContentIntent(pendingIntent)
        .setDeleteIntent(deleteIntent);
        
        setNotiAlarm(context, isScreenLock, builder);
        
        // If the poster's image loads, it is scaled to 70dp for the large icon; a null result
        // leaves the large icon unset.
        Bitmap bmPf = BitmapUtil.createBitmapFromURL(messageDTO.upImgUrl);
        if(bmPf != null) {
            Bitmap resized = BitmapUtil.resizeBitmap(bmPf, (int) DimUtil.getPxByDp(context, 70));
            builder.setLargeIcon(resized);
        }
        
        // An attached image link switches the expanded view to a big-picture style, which repeats
        // the title and text as its header and summary.
        if(!StringUtil.isEmpty(messageDTO.imageLink)) {
            Bitmap bmBigPicture = BitmapUtil.createBitmapFromURL(messageDTO.imageLink);
            
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle(builder);
            notiStyle.setBigContentTitle(contentTitle) ;
            notiStyle.setSummaryText(Html.fromHtml(text));
            notiStyle.bigPicture(bmBigPicture);
            builder.setStyle(notiStyle);
        }
        
        Notification notification = builder.build();
        
        return notification;
    }
    
    
    /**
     * Builds the summary shown from the second post on, using a custom RemoteViews layout. It
     * holds the latest poster's image (or the app logo if that fails to load), one row per SnsType
     * whose count is above zero with its circle icon and count, and the current time. Example:
     * counts of 2 for one type and 1 for another give two rows reading 2 and 1. This layout also
     * auto-cancels when tapped.
     */
    @SuppressWarnings("deprecation")
    private Notification getManyNoti(Context context, PendingIntent pendingIntent, PendingIntent deleteIntent, SnsType snsType, MessageDTO messageDTO, boolean isScreenLock) {
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deleteIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.logo_72);
        
        setNotiAlarm(context, isScreenLock, builder);

        Notification notification;
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.listitem_sns_alarm_noti);

            Bitmap pf = BitmapUtil.createBitmapFromURL(messageDTO.upImgUrl);
            if(pf != null) {
                contentView.setImageViewBitmap(R.id.ivStarPf, pf);
            } else {
                contentView.setImageViewResource(R.id.ivStarPf, R.drawable.logo_72);
            }

            // The list container is cleared before rows are added, so it holds only the rows built
            // in the loop below.
            contentView.removeAllViews(R.id.llSnsAlarmList);
            for(SnsType type : SnsType.values()) {
                int cnt = getCount(context, type);
                if(cnt>0) {
                    RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.listitem_sns_alarm_noti_item);
                    itemView.setImageViewResource(R.id.ivIcon, type.getIcon_Circle());
                    itemView.setTextViewText(R.id.tvCount, "" + cnt);

                    contentView.addView(R.id.llSnsAlarmList, itemView);
                }
            }

            contentView.setImageViewResource(R.id.ivFandomIcon, R.drawable.logo_72);

            String regTime = DateUtil.getToday("a K:mm");
            contentView.setTextViewText(R.id.tvRegTime, regTime);
            
            builder.setContent(contentView);
            
            notification = builder.build();
        
        return notification;
    }

    /**
     * Adds a default sound or vibration only when alerts are allowed while the screen is locked,
     * or when the screen is not locked. Even then it needs the setting that matches the current
     * ringer mode to be on: sound for normal, vibrate for vibrate. Silent mode adds neither.
     */
    private void setNotiAlarm(Context context, boolean isScreenLock, NotificationCompat.Builder builder) {
        boolean isMessageArriveAlarmPopupWhenSleepMode = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);
        if(isMessageArriveAlarmPopupWhenSleepMode || !isScreenLock) {
            //그러면 설정값에 따라서 오디오 처리를 해준다.
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            switch(audioManager.getRingerMode()){
                case AudioManager.RINGER_MODE_NORMAL:
                    boolean isSoundAlarm = AlarmPreferencesHelper.getSoundAlarmSetting(context);//설정값에서 도로 읽어들인다.
                    //벨소리 설정인 경우에
                    if(isSoundAlarm) {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    boolean isVibrate = AlarmPreferencesHelper.getVibrateSetting(context);
                    //진동 모드인 경우
                    if(isVibrate) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }
                    break;
            }
        }
    }
    
    /**
     * Fetches the manager itself if nothing has been posted yet, then clears the stored counts and
     * user lists along with the last-image entry.
     */
    public static void cancel(Context context) {
        if(nm==null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        nm.cancel(1300);
        
        clearCountAndUser(context);
        clearLastImage(context);
    }
        
}
