/*
 * Fills one schedule's title, category with attendees, time, place and description views from a
 * ScheduleDTO, hiding the views of null fields. It also wires the optional more button to open the
 * schedule menu dialog. A null DTO leaves every view as it was.
 */
package io.bluemoon.helper;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import io.bluemoon.activity.schedule.Fm_Dlg_MoreForSchedule;
import io.bluemoon.db.dto.ScheduleDTO;

public class ShowDayScheduleHelper {
	

	/**
	 * Passed through to the menu dialog unchanged; Gone hides the more button instead.
	 */
	public enum MoreType { Manage_Pending, Manager, Manage_MyContent, MyContent,  Default, Gone };

	public static void setContent(
			final FragmentActivity activity,
			final ScheduleDTO scheduleDTO,
			final TextView tvTitle,
			final TextView tvCategoryAndMems,
			final TextView tvTime,
			final TextView tvPlace,
			final TextView tvDescription,
			final View flDescription,
			final View flMore,
			final MoreType moreType,
			final boolean isFromHistory)
	{
		if(scheduleDTO != null)
		{
			if(scheduleDTO.title != null)
			{
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(scheduleDTO.title);
			}
			else
				tvTitle.setVisibility(View.GONE);
			
			if(scheduleDTO.category != null)
			{
				tvCategoryAndMems.setVisibility(View.VISIBLE);
				tvCategoryAndMems.setText(scheduleDTO.category.getStringId());
				tvCategoryAndMems.setCompoundDrawablesWithIntrinsicBounds(scheduleDTO.category.getIconWhiteId(), 0, 0, 0);
				
				if(scheduleDTO.attendMems != null)
				{
					// Attendees are appended to the category label after " : ", so they appear
					// only when a category is set.
					tvCategoryAndMems.append(" : "+scheduleDTO.attendMems);
				}
			}
			else
				tvCategoryAndMems.setVisibility(View.GONE);

			// Time is written only when both ends are set; otherwise tvTime keeps whatever it
			// showed and is not hidden.
			if(scheduleDTO.startTime != null && scheduleDTO.endTime != null)
			{
				// 해당 스케줄의 시작/종료시각의 사용자 입력값을 화면에 뿌려 준다.
				DateTimeInputHelper.setTimeResultView(activity, scheduleDTO, tvTime);
			}

			if(scheduleDTO.place != null)
			{
				tvPlace.setText(scheduleDTO.place);
				tvPlace.setVisibility(View.VISIBLE);
			}
			else
				tvPlace.setVisibility(View.GONE);

			// A null description hides its container view, not the text view itself.
			if(scheduleDTO.description != null)
			{
				tvDescription.setText(scheduleDTO.description);
				flDescription.setVisibility(View.VISIBLE);
			}
			else
			{
				flDescription.setVisibility(View.GONE);
			}
			
			// flMore may be null, unlike the other views, which are used without checks.
			if(flMore != null)
			{
				if(moreType != MoreType.Gone)
				{
					flMore.setVisibility(View.VISIBLE);
					flMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Fm_Dlg_MoreForSchedule.newInstance(scheduleDTO, moreType, isFromHistory).show(activity.getSupportFragmentManager(), Fm_Dlg_MoreForSchedule.class.getName());
						}
					});
				}
				else
					flMore.setVisibility(View.GONE);
			}
		}
	}
	
	
}
