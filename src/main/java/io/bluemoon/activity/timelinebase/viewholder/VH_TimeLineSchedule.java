/*
 * Timeline row for a day-schedule item. create inflates the day-schedule layout into the common
 * row's flItem frame at index 0, and the constructor, after the shared lookups, finds the schedule
 * container, title, type icon, type label and time text. It has no binding method; callers set
 * these public fields directly.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;

public class VH_TimeLineSchedule extends VH_TimeLineCommon {
    public View vDaySchedule;
    public TextView tvTitle;
    public ImageView ivType;
    public TextView tvType;
    public TextView tvWhen;

    public VH_TimeLineSchedule(TimeLineBaseActivity activity, View v) {
        super(activity, v);

        // findViewById searches the whole row, so an id also used in the common layout would
        // resolve to whichever view comes first in the tree.
        vDaySchedule = v.findViewById(R.id.vDaySchedule);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvWhen = (TextView) v.findViewById(R.id.tvWhen);
    }

    public static VH_TimeLineSchedule create(TimeLineBaseActivity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = getCommonRootView(inflater, parent);
        FrameLayout fl = ((FrameLayout) v.findViewById(R.id.flItem));
        View child = inflater.inflate(R.layout.layout_board_item_day_schedule, fl, false);
        fl.addView(child, 0);
        return new VH_TimeLineSchedule(activity, v);
    }
}
