/*
 * Shows a dialog with year and month wheels that moves a monthly schedule to a chosen month.
 * moveToSpecificMonth fills both wheels around the given Calendar. The confirm button writes the
 * picked year and month back into that same Calendar, hands it to the schedule fragment and closes
 * the shared dialog. DateArrayAdapter draws wheel rows grey, and the row for the starting value
 * dark and bold.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_MonthlySchedule;
import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ScheduleDialog extends MoreDialogBase {
    /**
     * 달력 특정 날짜로 이동 다이얼로그 (다른날짜 보기)
     */
    public static void moveToSpecificMonth(FandomBaseActivity activity, final Fm_MonthlySchedule fm, final Calendar cal) {
        if (activity == null)
            return;

        View layout1 = inflater.inflate(R.layout.dialog_move_to_specific_month, null, false);

        final WheelView year = (WheelView) layout1.findViewById(R.id.year);
        final WheelView month = (WheelView) layout1.findViewById(R.id.month);
        View butConfirm = layout1.findViewById(R.id.butConfirm);

        // The day is pinned to 1 before any month change, so moving from a 31st into a shorter
        // month cannot roll the calendar over into the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        final int currYear = cal.get(Calendar.YEAR);
        // The year wheel holds 30 entries with the current year at index 15, so index i shows i +
        // difference. For a current year Y, index 0 is Y−15, index 15 is Y and index 29 is Y+14.
        final int currYearIndex = 15;
        final int difference = currYear - currYearIndex;

        String[] years = new String[30];
        for (int i=0; i < years.length; ++i) {
            years[i] = activity.getString(R.string.year, "" + (i+difference));
        }
        // The adapter is given index 15 as its starting value so that row is highlighted.
        year.setViewAdapter(new DateArrayAdapter(activity, years, currYearIndex));
        year.setCurrentItem(currYearIndex);

        int currMonth = cal.get(Calendar.MONTH);
        String[] months = new String[] {
                activity.getString(R.string.january),
                activity.getString(R.string.february),
                activity.getString(R.string.march),
                activity.getString(R.string.april),
                activity.getString(R.string.may),
                activity.getString(R.string.june),
                activity.getString(R.string.july),
                activity.getString(R.string.august),
                activity.getString(R.string.september),
                activity.getString(R.string.october),
                activity.getString(R.string.november),
                activity.getString(R.string.december) };
        // Calendar.MONTH is zero-based, matching January at index 0 of months, so the same number
        // serves as both the highlighted value and the selected item.
        month.setViewAdapter(new DateArrayAdapter(activity, months, currMonth));
        month.setCurrentItem(currMonth);

        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding difference back turns the wheel index into a year. The passed Calendar is
                // changed in place, so the caller's object carries the new date as well.
                cal.set(Calendar.YEAR, year.getCurrentItem() + difference);
                cal.set(Calendar.MONTH, month.getCurrentItem());
                fm.setCurrCalendar(cal);

                dismiss();
            }
        });

        // Closes any dialog still held in the shared dialog field before the new one replaces it.
        dismiss();
        dialog = DialogUtil.getInstance().showCustomDialog(activity, layout1);
    }

    /**
     * currentValue is fixed at construction, while currentItem is rewritten by each getItem call.
     * This relies on configureTextView running while super.getItem builds the row, so the
     * comparison sees the index being drawn.
     */
    private static class DateArrayAdapter extends ArrayWheelAdapter<String> {

        int currentItem;
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);

            this.currentValue = current;
        }

        @Override
        protected void configureTextView(TextView view) {
            view.setTextColor(0xff999999);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(16);
            view.setLines(1);
            view.setPadding(0, (int)DimUtil.getPxByDp(5), 0, (int) DimUtil.getPxByDp(5));

            if (currentItem == currentValue) {
                view.setTextColor(0xff333333);
                view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
