/*
 * Posts the board-comment notification. The preview setting decides the title and ticker. An
 * intent for the each-star action carries the fandom info and parent message, wrapped in a
 * PendingIntent. Sound or vibration defaults follow the ringer mode and user settings, but are
 * skipped when the screen is locked and the sleep-mode popup setting is off. Each call replaces
 * notification id 1100. The NotificationManager and the on flag are static and shared by all
 * instances.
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

import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.utils.ViewUtil;

public class BoardCommentNotiCtrl {
	
	/**
	 * Fetched on the first call and then reused by every instance.
	 */
	public static NotificationManager nm = null;
	public static boolean isNotiOn_BoardComment = false;
	
	public void notification(Context context,MessageDTO messageDTO,MessageDTO parentMsg, FandomInfoBaseDTO fandomInfoBaseDTO, boolean isScreenLock) {
		// This overload always opens the comments and takes the text and writer from the message
		// itself.
		notification(context, true, messageDTO.content, messageDTO.name, parentMsg, fandomInfoBaseDTO, isScreenLock);
	}

	/** posts the notification for a message with the given text and writer; openComments opens the comments (extraRun 1) */
	public void notification(Context context, boolean openComments, String text, String writerName, MessageDTO parentMsg, FandomInfoBaseDTO fandomInfoBaseDTO, boolean isScreenLock) {
		// Set on each call; this class never resets it.
		isNotiOn_BoardComment = true;   	    	

        boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);
        String ticker, title;
        
        if (isPreview) {
        	// With preview on, the text passes through ViewUtil.removeGarbegeBubbleWord before it
        	// is used as both ticker and content text.
        	ticker = ViewUtil.removeGarbegeBubbleWord(context, text);
            title = writerName;
        } else {
        	title = context.getString(R.string.app_name); 
			ticker = context.getString(R.string.messageArrive);
        }
		
        if(nm == null)
			nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent_Data = new Intent("fandom.intent.action.fxFandom.EachStarActivity");
		if (openComments)
			intent_Data.putExtra("extraRun", 1);
		intent_Data.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
		intent_Data.putExtra("parentMessage", parentMsg);
		
		// With request code 0, FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same
		// action before creating this one, so only the newest extras are delivered.
		PendingIntent intent = PendingIntent.getActivity(context, 0, intent_Data, PendingIntent.FLAG_CANCEL_CURRENT);        
        
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.logo_72)
		        .setTicker(ticker)
		        .setWhen(System.currentTimeMillis())
		        .setContentTitle(title)
		        .setContentText(ticker)
		        .setContentIntent(intent)
		        ;

		boolean isMessageArriveAlarmPopupWhenSleepMode = AlarmPreferencesHelper.getMessageArriveAlarmPopupWhenSleepModeSetting(context);
		
		// Sound or vibration is added when the screen is unlocked or the sleep-mode popup setting
		// is on. For example, a locked screen with that setting off gives a silent notification.
		if (isMessageArriveAlarmPopupWhenSleepMode || isScreenLock == false) {

			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			// Silent mode adds no defaults. Vibrate and normal modes add vibration or sound only
			// if the matching user setting is on.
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
			
		}
					
		Notification notification = builder.build();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(1100, notification);

        
    }
}
