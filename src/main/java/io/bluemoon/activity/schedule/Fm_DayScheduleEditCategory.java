/*
 * Lets the user pick a category for the schedule. Each of the twelve buttons is matched by view id
 * in onClick to one ScheduleDTO.ScheduleCategory value, which is written into
 * scheduleDTO.category, and the screen then goes back with onBackPressed. Without its own isEdited
 * flag or allowBackPressed override, choosing a category needs no confirmation step.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.ScheduleDTO;

public class Fm_DayScheduleEditCategory extends FragmentForReplace implements View.OnClickListener {
    /**
     * Read from the arguments in setThrowArguments; onClick writes the chosen category into it.
     */
    public ScheduleDTO scheduleDTO;

    private Button butBroadcasting;
    private Button butRecord;
    private Button butRadio;
    private Button butShow;
    private Button butMusical;
    private Button butEvent;
    private Button butFanSign;
    private Button butFanMetting;
    private Button butTiketing;
    private Button butAnniversary;
    private Button butBirthDay;
    private Button butETC;


    public Fm_DayScheduleEditCategory() {
        super(R.layout.fm_day_schedule_edit_category);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds nothing to the base class; the buttons need no initial state from the DTO.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        // The base handling runs before the DTO is read under the ScheduleDTO.CLASS_NAME key.
        super.setThrowArguments(args);
        scheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, setting the input title, passing 0 to setBarItemVisible and
        // closing and disabling the drawer.
        getRealActivity().setTitle(R.string.inputSchedule);
        getRealActivity().setBarItemVisible(0);
        getRealActivity().closeAndDisableDrawer();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        butBroadcasting = (Button) v.findViewById(R.id.butBroadcasting);
        butRecord = (Button) v.findViewById(R.id.butRecord);
        butRadio = (Button) v.findViewById(R.id.butRadio);
        butShow = (Button) v.findViewById(R.id.butShow);
        butMusical = (Button) v.findViewById(R.id.butMusical);
        butEvent = (Button) v.findViewById(R.id.butEvent);
        butFanSign = (Button) v.findViewById(R.id.butFanSign);
        butFanMetting = (Button) v.findViewById(R.id.butFanMetting);
        butTiketing = (Button) v.findViewById(R.id.butTiketing);
        butAnniversary = (Button) v.findViewById(R.id.butAnniversary);
        // The field name butBirthDay differs in case from the id butBirthday; onClick compares
        // against the id.
        butBirthDay = (Button) v.findViewById(R.id.butBirthday);
        butETC = (Button) v.findViewById(R.id.butETC);

        // All twelve buttons share this fragment as listener, so onClick must separate them by
        // view id.
        butBroadcasting.setOnClickListener(this);
        butRecord.setOnClickListener(this);
        butRadio.setOnClickListener(this);
        butShow.setOnClickListener(this);
        butMusical.setOnClickListener(this);
        butEvent.setOnClickListener(this);
        butFanSign.setOnClickListener(this);
        butFanMetting.setOnClickListener(this);
        butTiketing.setOnClickListener(this);
        butAnniversary.setOnClickListener(this);
        butBirthDay.setOnClickListener(this);
        butETC.setOnClickListener(this);
    }

    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.butBroadcasting) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Broadcasting;
        } else if (id == R.id.butRecord) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Record;
        } else if (id == R.id.butRadio) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Radio;
        } else if (id == R.id.butShow) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Show;
        } else if (id == R.id.butMusical) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Musical;
        } else if (id == R.id.butEvent) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Event;
        } else if (id == R.id.butFanSign) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanSign;
        } else if (id == R.id.butFanMetting) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.FanMetting;
        } else if (id == R.id.butTiketing) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Tiketing;
        } else if (id == R.id.butAnniversary) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Anniversary;
        } else if (id == R.id.butBirthday) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.Birthday;
        } else if (id == R.id.butETC) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.ETC;
        }
        // Every click ends here, so a single tap both records the choice and leaves the screen.
        getActivity().onBackPressed();
    }
}
