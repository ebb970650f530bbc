package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.DeprecatedFm_Dlg_MoreForSchedule;
import io.bluemoon.activity.schedule.DeprecatedFm_ScheduleCalendar;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ViewHolderSchedule;

public class DeprecatedShowDayScheduleHelper {

    public enum MoreType {
        Manage_Pending, Manager, Manage_MyContent, MyContent, Default, Gone
    }

    public static void setContent(final FragmentActivity activity, final DeprecatedFm_ScheduleCalendar fm,
                                  final ScheduleDTO scheduleDTO, TextView tvTitle, TextView tvCategoryAndMems, TextView tvTime,
                                  TextView tvPlace, TextView tvDescription, View flDescription, View flMore, final MoreType moreType, final boolean isFromHistory) {
        if (scheduleDTO == null) {
            return;
        }
        if (scheduleDTO.title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(scheduleDTO.title);
        } else
            tvTitle.setVisibility(View.GONE);

        if (scheduleDTO.category != null) {
            tvCategoryAndMems.setVisibility(View.VISIBLE);
            tvCategoryAndMems.setText(scheduleDTO.category.getStringId());
            tvCategoryAndMems.setCompoundDrawablesWithIntrinsicBounds(scheduleDTO.category.getWhiteIconId(), 0, 0, 0);
            if (scheduleDTO.attendMems != null) {
                tvCategoryAndMems.append(" : " + scheduleDTO.attendMems);
            }
        } else
            tvCategoryAndMems.setVisibility(View.GONE);

        if (scheduleDTO.startTime != null && scheduleDTO.endTime != null) {
            DateTimeInputHelper.setTimeResultView(activity, scheduleDTO, tvTime);
        }

        if (scheduleDTO.place != null) {
            tvPlace.setText(scheduleDTO.place);
            tvPlace.setVisibility(View.VISIBLE);
        } else
            tvPlace.setVisibility(View.GONE);

        if (scheduleDTO.description != null) {
            tvDescription.setText(scheduleDTO.description);
            flDescription.setVisibility(View.VISIBLE);
        } else
            flDescription.setVisibility(View.GONE);

        if (flMore != null) {
            if (moreType != MoreType.Gone) {
                flMore.setVisibility(View.VISIBLE);
                flMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeprecatedFm_Dlg_MoreForSchedule.newInstance(scheduleDTO, fm, moreType, isFromHistory).show(activity.getSupportFragmentManager(), DeprecatedFm_Dlg_MoreForSchedule.class.getName());
                    }
                });
            } else
                flMore.setVisibility(View.GONE);
        }
    }

    public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, ViewHolderSchedule vh){
        setSimpleContent(context, scheduleDTO, vh.tvTitle, vh.ivType, vh.tvType, vh.tvWhen);
    }

    public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO,
                                        TextView tvTitle, ImageView ivType, TextView tvType, TextView tvWhen){
        if (scheduleDTO == null) {
            return;
        }

        if (scheduleDTO.category != null){
            ivType.setImageResource(scheduleDTO.category.getColorIconId());
            tvType.setTextColor(scheduleDTO.category.getTextColorCode());
            tvType.setText(scheduleDTO.category.getStringId());
        }

        tvTitle.setText(scheduleDTO.title);

        if (scheduleDTO.startTime != null && scheduleDTO.endTime != null) {
            DateTimeInputHelper.setTimeResultView(context, scheduleDTO, tvWhen);
        }
    }

    public static void startDayScheduleParser(final Context context, final ContentSchedule c, final View vDaySchedule,
                                              final TextView tvTitle, final ImageView ivType, final TextView tvType, final TextView tvWhen){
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

    private static void showDaySchedule(final Context context, final ScheduleDTO scheduleDTO, View vDaySchedule, TextView tvTitle,
                                        ImageView ivType, TextView tvType, TextView tvWhen){
        // scheduleDTO is null when the server response could not be parsed
        if (scheduleDTO != null && scheduleDTO.title != null && scheduleDTO.title.equals(context.getString(R.string.deleted)))
            vDaySchedule.setClickable(false);
        setSimpleContent(context, scheduleDTO, tvTitle, ivType, tvType, tvWhen);
    }
}
