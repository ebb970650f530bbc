/*
 * RecyclerView holder for a short schedule entry in a board detail view, exposing its container,
 * title, type icon, type label and time text for the adapter to fill.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class VH_ScheduleSimple extends RecyclerView.ViewHolder {
    public View vDaySchedule;
    public TextView tvTitle;
    public ImageView ivType;
    public TextView tvType;
    public TextView tvWhen;

    public VH_ScheduleSimple(View v) {
        super(v);
        // Looked up once here so binding a recycled holder needs no further findViewById calls.
        vDaySchedule = v.findViewById(R.id.vDaySchedule);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvWhen = (TextView) v.findViewById(R.id.tvWhen);
    }

    /**
     * Inflates unattached, as RecyclerView requires.
     */
    public static VH_ScheduleSimple create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_board_item_day_schedule_in_detail, parent, false);
        return new VH_ScheduleSimple(v);
    }

}
