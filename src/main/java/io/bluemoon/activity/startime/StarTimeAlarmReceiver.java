/*
 * Handles a broadcast carrying a StarTimeDTO under StarTimeDTO.NAME and turns it into a
 * notification that opens EachStarActivity. The DTO's calendar is set to today at its stored hour
 * and minute. A title and a zero-padded "hh:mm" text are built from string resources, and the DTO
 * is packed into the bundle the notification will deliver. Profile images for the DTO's
 * tagPresetID supply the big picture and the large icon before NotificationCommonController
 * starts. When the parcelable extra is absent, nothing is shown.
 */
package io.bluemoon.activity.startime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dto.NotificationCommonDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.gcm.noti.NotificationCommonController;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

import java.util.Calendar;

public class StarTimeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle mBundle = intent.getExtras();
        StarTimeDTO starTimeDTO = mBundle.getParcelable(StarTimeDTO.NAME);

        if (starTimeDTO != null) {
            // 오늘의 alarm으로 시간 설정
            Calendar todayAlarm = Calendar.getInstance();
            // Only the hour and minute are replaced; the date, seconds and milliseconds stay those
            // of the moment the broadcast arrives.
            todayAlarm.set(Calendar.HOUR_OF_DAY, starTimeDTO.getHourOfDay());
            todayAlarm.set(Calendar.MINUTE, starTimeDTO.getMin());
            starTimeDTO.setCalendar(todayAlarm);

            String title = starTimeDTO.starTimeText + " " + context.getString(R.string.alarm);

            String hh = StringUtil.markToZeroForTime(starTimeDTO.getHour());
            String mm = StringUtil.markToZeroForTime(starTimeDTO.getMin());
            String text = hh + ":" + mm + " " + context.getString(R.string.starTimeAlarmWhatTime);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isTop", true);
            // The DTO stored here already carries today's calendar from above, so the opened
            // screen receives the updated time.
            bundle.putParcelable(StarTimeDTO.NAME, starTimeDTO);
            bundle.putInt("extraRun", 6);

            NotificationCommonDTO notiDTO =
                    new NotificationCommonDTO(context, EachStarActivity.class,
                            bundle, title, text
                            , starTimeDTO.tagPresetID
                            , starTimeDTO.getRequestCode()
                    );

            notiDTO.bigPictureUrl =
                    ImageUtil.getStarPfImageLink(starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._800x500);
            notiDTO.largeIconUrl =
                    ImageUtil.getStarPfImageLink(starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._200x200);
            notiDTO.ticker = text;

            new NotificationCommonController(context, notiDTO).start();

        }
    }
}
