/*
 * Shows a summary of one schedule entry, held in scheduleDTO from setThrowArguments, and opens a
 * separate sub-screen for each part when its row is tapped, passing the DTO in a Bundle.
 * setContent fills every row once the activity is created, showing each value in dark text or a
 * grey hint when it is null. Opening any sub-screen sets isEdited, and allowBackPressed then asks
 * for confirmation before leaving. The done button clears that flag, requires a non-empty title,
 * marks the day list fragment for reload and hands the DTO to the activity's startAddDaySchedule.
 */
package io.bluemoon.activity.schedule;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.ViewUtil;

public class Fm_DayScheduleEdit extends FragmentForReplace implements View.OnClickListener {
    /**
     * Schedule being edited; setContent reads its fields without a null check, so it must be set
     * before onActivityCreated runs.
     */
    public ScheduleDTO scheduleDTO;
    /**
     * True once any sub-screen has been opened from here; cleared by the done button or by
     * answering Yes in the back confirmation.
     */
    public boolean isEdited = false;
    /**
     * Default only: setThrowArguments always overwrites it from the arguments.
     */
    public ScheduleEditFrom scheduleEditFrom = ScheduleEditFrom.DaySchedule;

    private TextView tvTitle;
    private TextView tvAttendMem;
    private TextView tvDescription;
    private TextView tvWhatSchedule;
    private TextView tvWhatScheduleEx;
    private TextView tvScheduleCategory;
    private TextView tvWhenDoSchedule;
    private TextView tvSchedulePlace;
    private TextView tvDescReadMore;
    private TextView tvPlaceReadMore;

    private LinearLayout butDayScheduleContent;
    private LinearLayout butDayScheduleCategory;
    private LinearLayout butDaySchedulePlace;
    private LinearLayout butDayScheduleTime;
    private Button butDoneBar;

    public Fm_DayScheduleEdit() {
        super(R.layout.fm_day_schedule_edit);
    }
    /**
     * Numeric codes let the origin travel through a Bundle as an int.
     */
    public static enum ScheduleEditFrom {
        Manage_Pending(0),
        Manage_Default(1),
        DaySchedule(2);
        public int value;
        private ScheduleEditFrom(int i) {
            value = i;
        }

        /**
         * Maps 0, 1 and 2 to their constants; any other number returns null.
         */
        public static ScheduleEditFrom fromInteger(int x) {
            ScheduleEditFrom from = null;
            switch (x) {
                case 0:
                    from = Manage_Pending;
                    break;
                case 1:
                    from = Manage_Default;
                    break;
                case 2:
                    from = DaySchedule;
                    break;
            }
            return from;
        }
    }
    @Override
    public void setThrowArguments(Bundle args) {
        scheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);
        // A missing "scheduleEditFrom" key reads as 0, giving Manage_Pending rather than the
        // field's DaySchedule default.
        scheduleEditFrom = ScheduleEditFrom.fromInteger(args.getInt("scheduleEditFrom", 0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, setting the title, passing 0 to setBarItemVisible and closing and
        // disabling the drawer.
        getRealActivity().setTitle(R.string.editSchedule);
        getRealActivity().setBarItemVisible(0);
        getRealActivity().closeAndDisableDrawer();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvAttendMem = (TextView) v.findViewById(R.id.tvAttendMem);
        tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        tvDescReadMore = (TextView) v.findViewById(R.id.tvDescReadMore);
        tvWhatSchedule = (TextView) v.findViewById(R.id.tvWhatSchedule);
        tvWhatScheduleEx = (TextView) v.findViewById(R.id.tvWhatScheduleEx);
        tvScheduleCategory = (TextView) v.findViewById(R.id.tvScheduleCategory);
        tvWhenDoSchedule = (TextView) v.findViewById(R.id.tvWhenDoSchedule);
        tvSchedulePlace = (TextView) v.findViewById(R.id.tvSchedulePlace);
        tvPlaceReadMore = (TextView) v.findViewById(R.id.tvPlaceReadMore);
        butDayScheduleContent = (LinearLayout) v.findViewById(R.id.butDayScheduleContent);
        butDayScheduleCategory = (LinearLayout) v.findViewById(R.id.butDayScheduleCategory);
        butDaySchedulePlace = (LinearLayout) v.findViewById(R.id.butDaySchedulePlace);
        butDayScheduleTime = (LinearLayout) v.findViewById(R.id.butDayScheduleTime);
        butDoneBar = (Button) v.findViewById(R.id.butDoneBar);

        // The done button and the four rows share this fragment as listener; onClick tells them
        // apart by view id.
        butDoneBar.setOnClickListener(this);

        butDayScheduleContent.setOnClickListener(this);
        butDayScheduleCategory.setOnClickListener(this);
        butDaySchedulePlace.setOnClickListener(this);
        butDayScheduleTime.setOnClickListener(this);
    }

    /**
     * Each text row follows one rule: a non-null value is shown in 0xff444444, and null shows a
     * hint string in the lighter 0xff888888. An empty but non-null string therefore shows as blank
     * dark text, not as the hint.
     */
    private void setContent() {
        //title
        if (scheduleDTO.title != null) {
            tvTitle.setTextColor(0xff444444);
            tvTitle.setText(scheduleDTO.title);
        } else {
            tvTitle.setTextColor(0xff888888);
            tvTitle.setText(R.string.titleGuide);
        }

        //attend mem
        if (scheduleDTO.attendMems != null) {
            tvAttendMem.setTextColor(0xff444444);
            tvAttendMem.setText(scheduleDTO.attendMems);
        } else {
            tvAttendMem.setTextColor(0xff888888);
            tvAttendMem.setText(R.string.attendMemGuide);
        }

        //description
        if (scheduleDTO.description != null) {
            tvDescription.setTextColor(0xff444444);
            // The text shown comes from ViewUtil.cutToSetText, which is also given tvDescReadMore,
            // not from the raw description.
            String text = ViewUtil.cutToSetText(tvDescReadMore, scheduleDTO.description, 3, 70);
            tvDescription.setText(text);
        } else {
            tvDescription.setTextColor(0xff888888);
            tvDescription.setText(R.string.descriptionGuide);
        }

        //what schedule
        setScheduleCategory();

        //when do schedule
        DateTimeInputHelper.setTimeResultView(getActivity(), scheduleDTO, tvWhenDoSchedule);
        // Font size is the display density plus 14, e.g. density 2.0 gives 16; setTextSize(float)
        // treats it as sp.
        float fontSize = DimUtil.getDensity(getActivity()) + 14;
        tvWhenDoSchedule.setTextSize(fontSize);
        tvWhenDoSchedule.setTextColor(0xff444444);

        //place
        setPlace();
    }

    /**
     * Same null-or-hint pattern as the text rows, with the place text passed through
     * ViewUtil.cutToSetText along with tvPlaceReadMore.
     */
    private void setPlace() {
        if (scheduleDTO.place != null) {
            tvSchedulePlace.setTextColor(0xff444444);
            String text = ViewUtil.cutToSetText(tvPlaceReadMore, scheduleDTO.place, 3, 70);
            tvSchedulePlace.setText(text);
        } else {
            tvSchedulePlace.setTextColor(0xff888888);
            tvSchedulePlace.setText(R.string.whereDoSchedule);
        }
    }

    /**
     * With a category set, the two prompt views are hidden and tvScheduleCategory shows the
     * category's string with its icon on the left; without one, the prompts show and the category
     * view is hidden.
     */
    private void setScheduleCategory() {
        if (scheduleDTO.category != null) {
            tvWhatSchedule.setVisibility(View.GONE);
            tvWhatScheduleEx.setVisibility(View.GONE);
            tvScheduleCategory.setVisibility(View.VISIBLE);
            int iconID = scheduleDTO.category.getIconColorId();
            int stringID = scheduleDTO.category.getStringId();
            String text = getActivity().getString(stringID);
            Drawable img = getActivity().getResources().getDrawable(iconID);
            // The icon is drawn at its intrinsic size, with no top, right or bottom drawables.
            tvScheduleCategory.setCompoundDrawablesWithIntrinsicBounds(img,null, null, null);
            tvScheduleCategory.setText(text);
        } else {
            tvWhatSchedule.setVisibility(View.VISIBLE);
            tvWhatScheduleEx.setVisibility(View.VISIBLE);
            tvScheduleCategory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The Bundle is built for every click, though only the four row branches pass it on.
        Bundle args = new Bundle();
        args.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);

        if (id == R.id.butDoneBar) {
            // Clearing the flag first means a later back press leaves without the confirmation
            // dialog.
            isEdited = false;
            // Disabling the button for 500 ms blocks repeated taps from submitting twice; the
            // runnable checks for null before enabling it again.
            butDoneBar.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (butDoneBar != null) butDoneBar.setEnabled(true);
                }
            }, 500);
            startAddDaySchedule();
        } else if (id == R.id.butDayScheduleContent) {
            // Opening a sub-screen counts as an edit even if the user then changes nothing there.
            isEdited = true;
            getRealActivity().replaceMainFragment(Fm_DayScheduleEditContent.class, args, true);
        } else if (id == R.id.butDayScheduleCategory) {
            isEdited = true;
            getRealActivity().replaceMainFragment(Fm_DayScheduleEditCategory.class, args, true);
        } else if (id == R.id.butDaySchedulePlace) {
            isEdited = true;
            getRealActivity().replaceMainFragment(Fm_DayScheduleEditPlace.class, args, true);
        } else if (id == R.id.butDayScheduleTime) {
            isEdited = true;
            getRealActivity().replaceMainFragment(Fm_DayScheduleEditTime.class, args, true);
        }
    }

    /**
     * Does nothing when scheduleDTO is null; a null or zero-length title shows a dialog instead of
     * submitting. A title of only spaces has length above zero and passes.
     */
    private void startAddDaySchedule() {
        if (scheduleDTO != null) {
            if (scheduleDTO.title != null && scheduleDTO.title.length() > 0) {
                Fm_DaySchedule fm_DaySchedule;
                // If the day list fragment exists, it is told to reload and its page index is set
                // to this schedule's page before the activity starts the add.
                if (getRealActivity().getFragment(Fm_DaySchedule.class) != null) {
                    fm_DaySchedule = (Fm_DaySchedule) getRealActivity().getFragment(Fm_DaySchedule.class);
                    fm_DaySchedule.isNeedReload = true;
                    fm_DaySchedule.pageDTO.pageIndex = scheduleDTO.pageIndex;
                }
                getRealActivity().startAddDaySchedule(scheduleDTO);
            } else {
                DialogUtil.getInstance().showSingleDialog(getActivity(), 0, R.string.noHasDayScheduleTitle, false, null);
            }
        }
    }

    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) getActivity();
    }

    @Override
    public boolean allowBackPressed() {
        // Returns false while edited, so the back press is held and a Yes/No dialog is shown; Yes
        // clears isEdited and calls onBackPressed again, which now returns true. No keeps the user
        // here.
        boolean result = false;
        if (isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm, false,
                    new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override
                        public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            isEdited = false;
                            getActivity().onBackPressed();
                        }
                        @Override
                        public void OnClick_No(Fm_Dlg_Default dlg) {
                        }
                    });
        } else {
            result = true;
        }
        return result;
    }
}
