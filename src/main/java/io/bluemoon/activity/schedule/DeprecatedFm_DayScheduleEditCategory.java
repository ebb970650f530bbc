/*
 * Lets the user pick one category for a ScheduleDTO from twelve buttons. Each button's id selects
 * one ScheduleCategory, which onClick writes into the DTO taken from the arguments before leaving
 * through the activity's back press. Several button ids map to constants with other names, such as
 * the show button to Concert and the event button to Performance.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleDTO.ScheduleCategory;

public class DeprecatedFm_DayScheduleEditCategory extends FragmentWithAllowBackPressed implements View.OnClickListener {

    /**
     * Filled from the arguments in setThrowArguments; onClick writes the chosen category into it.
     */
    public ScheduleDTO scheduleDTO;
    private Button butBroadcasting, butRecord, butRadio, butShow, butMusical,
    butEvent, butFanSign, butFanMetting, butTiketing, butAnniversary, butBirthDay, butETC;

    public DeprecatedFm_DayScheduleEditCategory() {
        super(R.layout.fm_day_schedule_edit_category);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setThrowArguments(Bundle b) {
        super.setThrowArguments(b);
        this.scheduleDTO = b.getParcelable(ScheduleDTO.CLASS_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        getRealActivity().setTitle(R.string.inputSchedule);
        getRealActivity().setBarItemVisible(0);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        // Each of the twelve buttons found here gets this fragment as its click listener below, so
        // onClick receives all of them.
        butBroadcasting = (Button)v.findViewById(R.id.butBroadcasting);
        butRecord = (Button)v.findViewById(R.id.butRecord);
        butRadio= (Button)v.findViewById(R.id.butRadio);
        butShow= (Button)v.findViewById(R.id.butShow);
        butMusical= (Button)v.findViewById(R.id.butMusical);
 
        butEvent= (Button)v.findViewById(R.id.butEvent);
        butFanSign= (Button)v.findViewById(R.id.butFanSign);
        butFanMetting= (Button)v.findViewById(R.id.butFanMetting);
        butTiketing= (Button)v.findViewById(R.id.butTiketing);
 
        butAnniversary= (Button)v.findViewById(R.id.butAnniversary);
        butBirthDay= (Button)v.findViewById(R.id.butBirthday);
        butETC= (Button)v.findViewById(R.id.butETC);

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
    public FandomBaseActivity getRealActivity() {
        return ((FandomBaseActivity)getActivity());
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();

        // Exactly one branch matches the clicked id and overwrites any category already set on the
        // DTO.
        if (rId == R.id.butBroadcasting){
            this.scheduleDTO.category = ScheduleCategory.Broadcasting;

        }else if (rId == R.id.butRecord){
            this.scheduleDTO.category = ScheduleCategory.Record;

        }else if (rId == R.id.butRadio){
            this.scheduleDTO.category = ScheduleCategory.Radio;

        }else if (rId == R.id.butShow){
            // The show button stores Concert, not a constant named after the button.
            this.scheduleDTO.category = ScheduleCategory.Concert;

        }else if (rId == R.id.butMusical){
            this.scheduleDTO.category = ScheduleCategory.Musical;

        }else if (rId == R.id.butEvent){
            // The event button stores Performance.
            this.scheduleDTO.category = ScheduleCategory.Performance;

        }else if (rId == R.id.butFanSign){
            this.scheduleDTO.category = ScheduleCategory.FanSign;

        }else if (rId == R.id.butFanMetting){
            this.scheduleDTO.category = ScheduleCategory.FanMeeting;

        }else if (rId == R.id.butTiketing){
            this.scheduleDTO.category = ScheduleCategory.Ticketing;

        }else if (rId == R.id.butAnniversary){
            this.scheduleDTO.category = ScheduleCategory.Anniversary;

        }else if (rId == R.id.butBirthday){
            this.scheduleDTO.category = ScheduleCategory.Birthday;

        }else if (rId == R.id.butETC){
            this.scheduleDTO.category = ScheduleCategory.ETC;
        }

        // Back is triggered after every click, so an id that matches no branch leaves the category
        // unchanged and still closes the screen.
        getActivity().onBackPressed();
    }
}
