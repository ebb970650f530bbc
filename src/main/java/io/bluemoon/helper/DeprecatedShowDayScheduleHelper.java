/*
 * Fills the simple schedule views (title, category icon and label, time) from a ScheduleDTO,
 * fetching the DTO first when a ContentSchedule is not yet parsed. Fetched results and deletion
 * placeholders are stored on the content, so later binds of that content skip the network and draw
 * from c.scheduleDTO directly. A deletion is shown as a DTO whose title is the "deleted" string,
 * and that title also makes the row unclickable.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ViewHolderSchedule;

public class DeprecatedShowDayScheduleHelper {

    public enum MoreType {
        Manage_Pending, Manager, Manage_MyContent, MyContent, Default, Gone
    }

    public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, ViewHolderSchedule vh){
        setSimpleContent(context, scheduleDTO, vh.tvTitle, vh.ivType, vh.tvType, vh.tvWhen);
    }

    public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO,
                                        TextView tvTitle, ImageView ivType, TextView tvType, TextView tvWhen){
        // On null, returns without touching the views, so anything bound earlier keeps its
        // previous text.
        if (scheduleDTO == null) {
            return;
        }

        // Category and time are optional. Without a category, the icon and label keep their
        // earlier values, and the time is written only when both the start and end exist.
        if (scheduleDTO.category != null){
            ivType.setImageResource(scheduleDTO.category.getIconColorId());
            tvType.setText(scheduleDTO.category.getStringId());
        }

        tvTitle.setText(scheduleDTO.title);

        if (scheduleDTO.startTime != null && scheduleDTO.endTime != null) {
            DateTimeInputHelper.setTimeResultView(context, scheduleDTO, tvWhen);
        }
    }

    public static void startDayScheduleParser(final Context context, final ContentSchedule c, final View vDaySchedule,
                                              final TextView tvTitle, final ImageView ivType, final TextView tvType, final TextView tvWhen){
        // Each call for unparsed content creates its own parser and request. The views captured
        // here are filled when the response arrives.
        if (!c.isParsed()) {
            DeprecatedDayScheduleParser dayParser = new DeprecatedDayScheduleParser();
            dayParser.setListener(new DeprecatedDayScheduleParser.DayScheduleParserListener() {
                @Override
                public void OnSuccess(ScheduleDTO scheduleDTO) {
                    c.scheduleDTO = scheduleDTO;
                    showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
                }
                @Override
                public void OnDeleted() {
                    // A deleted schedule becomes a DTO carrying only the localized "deleted"
                    // title, so the row shows that word instead of staying empty.
                    ScheduleDTO scheduleDTO = new ScheduleDTO();
                    scheduleDTO.title = context.getString(R.string.deleted);
                    c.scheduleDTO = scheduleDTO;
                    showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
                }
            });

            dayParser.startDayScheduleParser(context, c.getPageID());

        } else {
            showDaySchedule(context, c.scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
        }
    }

    /**
     * Deletion is detected by comparing the title with the localized "deleted" string, and only
     * then is the row made unclickable.
     */
    private static void showDaySchedule(final Context context, final ScheduleDTO scheduleDTO, View vDaySchedule, TextView tvTitle,
                                        ImageView ivType, TextView tvType, TextView tvWhen){
        // scheduleDTO is null when the server response could not be parsed
        if (scheduleDTO != null && scheduleDTO.title != null && scheduleDTO.title.equals(context.getString(R.string.deleted)))
            vDaySchedule.setClickable(false);
        setSimpleContent(context, scheduleDTO, tvTitle, ivType, tvType, tvWhen);
    }
}
