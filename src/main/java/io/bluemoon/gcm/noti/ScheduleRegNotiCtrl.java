/*
 * Posts a tap-to-open notification saying a schedule was approved, pointing at the schedule list
 * screen at the given page. The notification manager is cached in a static field shared by all
 * instances. Every post uses the same id, so a new notice replaces the previous one instead of
 * stacking.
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

/**
 * 등록된 스케줄을 알려주는 알림 클래스
 *
 */
public class ScheduleRegNotiCtrl {
    
    public static NotificationManager nm = null; 
    
    public static boolean isNotiOn = false;
 
    public void notification(Context context, int pageIndex, String nickname_HashTag, boolean isScreenLock) {
        String text = context.getString(R.string.scheduleApproved, nickname_HashTag);
        // A page index of 0 posts nothing and leaves isNotiOn untouched, though the message text
        // is still built first.
        if(pageIndex != 0) {
            isNotiOn = true;
            
            if(nm==null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            
            Intent intent_Data = new Intent("fandom.intent.action.fxFandom.ScheduleListActivity");
            intent_Data.putExtra("pageIndex", pageIndex);
            intent_Data.putExtra("isNeedReload", true);
            intent_Data.putExtra("isFromNoti", true);
            // CLEAR_TOP with SINGLE_TOP reuses an existing list screen already on the stack, which
            // then gets the page and reload extras instead of a second copy being stacked on top.
            intent_Data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_Data, Intent.FLAG_ACTIVITY_NEW_TASK);
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logo_72)
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(text)
                    .setContentIntent(pendingIntent);
            
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // Only the normal and vibrate ringer modes add a default sound or vibration; silent
            // mode falls through, and the notice appears without either.
            switch(audioManager.getRingerMode()){
                case AudioManager.RINGER_MODE_NORMAL:
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    break;
            }

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            nm.notify(1200, notification);
        }
    }
        
}
