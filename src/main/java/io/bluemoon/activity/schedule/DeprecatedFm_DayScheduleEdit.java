/*
 * Shows a schedule as an editable summary: each field of the ScheduleDTO read from the arguments
 * is drawn in dark grey, or as a grey guide text when it is null, and tapping a row opens the
 * matching sub-fragment with the DTO packed into a Bundle. The done button needs a non-empty
 * title; it then flags the day-schedule fragment for reload and hands the DTO to the calendar
 * fragment, which does the add. isEdited is set when a sub-screen is opened and cleared on done,
 * and allowBackPressed uses it to ask before leaving. setThrowArguments must supply the DTO before
 * onActivityCreated, because setContent reads it without a null check.
 */
package io.bluemoon.activity.schedule;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.ViewUtil;

public class DeprecatedFm_DayScheduleEdit extends FragmentWithAllowBackPressed implements View.OnClickListener {
    
    /**
     * Identifies which screen opened this editor; value is the integer form that arrives in the
     * arguments.
     */
    public enum ScheduleEditFrom {
        Manage_Pending(0), Manage_Default(1), DaySchedule(2);
        
        public int value;

        private ScheduleEditFrom(int v) {
            this.value = v;
        }

        /**
         * Maps 0, 1 and 2 to the three constants, so fromInteger(2) gives DaySchedule; any other
         * integer falls through the switch and returns null.
         */
        public static ScheduleEditFrom fromInteger(int v) {
            ScheduleEditFrom s = null;
            
            switch (v) {
            case 0:
                s = Manage_Pending;
                break;
            case 1:
                s = Manage_Default;
                break;
            case 2:
                s = DaySchedule;
                break;
            }
            return s;
        }
    }

    public ScheduleDTO scheduleDTO;
    public boolean isEdited = false;
    /**
     * setThrowArguments replaces this default with fromInteger(getInt("scheduleEditFrom", 0)), so
     * a Bundle without that key yields Manage_Pending, not DaySchedule.
     */
    public ScheduleEditFrom scheduleEditFrom = ScheduleEditFrom.DaySchedule;    //default

    private TextView tvTitle, tvAttendMem, tvDescription, tvDescReadMore, tvWhatSchedule, tvWhatScheduleEx,
                     tvScheduleCategory, tvWhenDoSchedule, tvSchedulePlace, tvPlaceReadMore;
    private Button butDoneBar;
    private LinearLayout butDayScheduleContent, butDayScheduleCategory, butDaySchedulePlace, butDayScheduleTime;

    public DeprecatedFm_DayScheduleEdit() {
        super(R.layout.fm_day_schedule_edit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void setThrowArguments(Bundle b) {
        // The DTO must be present under ScheduleDTO.CLASS_NAME, since setContent and onClick use
        // it unchecked.
        this.scheduleDTO = b.getParcelable(ScheduleDTO.CLASS_NAME);
        this.scheduleEditFrom =  ScheduleEditFrom.fromInteger(b.getInt("scheduleEditFrom", 0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        getRealActivity().setTitle(R.string.editSchedule);
        getRealActivity().setBarItemVisible(3);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        tvAttendMem = (TextView)v.findViewById(R.id.tvAttendMem);
        tvDescription = (TextView)v.findViewById(R.id.tvDescription);
        tvDescReadMore = (TextView)v.findViewById(R.id.tvDescReadMore);
        tvWhatSchedule = (TextView)v.findViewById(R.id.tvWhatSchedule);
        tvWhatScheduleEx = (TextView)v.findViewById(R.id.tvWhatScheduleEx);
        tvScheduleCategory = (TextView)v.findViewById(R.id.tvScheduleCategory);
        tvWhenDoSchedule = (TextView)v.findViewById(R.id.tvWhenDoSchedule);
        tvSchedulePlace = (TextView)v.findViewById(R.id.tvSchedulePlace);
        tvPlaceReadMore = (TextView)v.findViewById(R.id.tvPlaceReadMore);

        butDayScheduleContent = (LinearLayout)v.findViewById(R.id.butDayScheduleContent);
        butDayScheduleCategory = (LinearLayout)v.findViewById(R.id.butDayScheduleCategory);
        butDaySchedulePlace= (LinearLayout)v.findViewById(R.id.butDaySchedulePlace);
        butDayScheduleTime = (LinearLayout)v.findViewById(R.id.butDayScheduleTime);

        butDoneBar = (Button)v.findViewById(R.id.butDoneBar);
        // The done button and all four rows share this fragment as listener, and onClick tells
        // them apart by view id.
        butDoneBar.setOnClickListener(this);

        butDayScheduleContent.setOnClickListener(this);
        butDayScheduleCategory.setOnClickListener(this);
        butDaySchedulePlace.setOnClickListener(this);
        butDayScheduleTime.setOnClickListener(this);
    }

    /***
     * 뷰에 데이터를 set합니다.
     */
    private void setContent() {
        // Only null counts as missing here, so an empty title is drawn as empty text in dark grey
        // instead of the guide string.
        if (scheduleDTO.title != null){
            tvTitle.setTextColor(Color.DKGRAY);
            tvTitle.setText(scheduleDTO.title);
        }else{
            tvTitle.setTextColor(Color.GRAY);
            tvTitle.setText(R.string.titleGuide);
        }

        if (scheduleDTO.attendMems != null){
            tvAttendMem.setTextColor(Color.DKGRAY);
            tvAttendMem.setText(scheduleDTO.attendMems);
        }else{
            tvAttendMem.setTextColor(Color.GRAY);
            tvAttendMem.setText(R.string.attendMemGuide);
        }

        if (scheduleDTO.description != null){
            tvDescription.setTextColor(Color.DKGRAY);
            String contentCut = ViewUtil.cutToSetText(tvDescReadMore, scheduleDTO.description, 3, 70); //일정내용 3줄로 맞추기
            tvDescription.setText(contentCut);
        }else{
            tvDescription.setTextColor(Color.GRAY);
            tvDescription.setText(R.string.descriptionGuide);
        }

        setScheduleCategory();

        // The helper formats the DTO's time into the view; the size is then 14 plus the screen
        // density, so a density of 2.0 gives 16, which setTextSize treats as sp.
        DateTimeInputHelper.setTimeResultView(getActivity(), scheduleDTO, tvWhenDoSchedule);
        float density = DimUtil.getDensity(getActivity());
        tvWhenDoSchedule.setTextSize(14f+density);
        tvWhenDoSchedule.setTextColor(Color.DKGRAY);

        setPlace();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every action bar item except mNews while this screen is shown.
        for(int i =0; i < menu.size(); i++){
            MenuItem mitem = menu.getItem(i);

            if(mitem.getItemId() != R.id.mNews){
                mitem.setVisible(false);
            }
        }

        getRealActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ab_back);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * 장소
     */
    private void setPlace(){
        // Same null-or-guide rule as the description: a place is cut through cutToSetText with
        // tvPlaceReadMore, and a null place shows the whereDoSchedule prompt in grey.
        if (scheduleDTO.place != null){
            tvSchedulePlace.setTextColor(Color.DKGRAY);
            String contentCut = ViewUtil.cutToSetText(tvPlaceReadMore, scheduleDTO.place, 3, 70); //장소 3줄로 맞추기
            tvSchedulePlace.setText(contentCut);
        }else{
            tvSchedulePlace.setTextColor(Color.GRAY);
            tvSchedulePlace.setText(R.string.whereDoSchedule);
        }
    }

    /***
     * 일정 분류 표시
     */
    private void setScheduleCategory(){
        // With a category, the two prompt views are hidden and the category label shows the
        // category's icon on its left and its localized name; without one, only the prompts are
        // visible.
        if(scheduleDTO.category != null){
            tvWhatSchedule.setVisibility(View.GONE);
            tvWhatScheduleEx.setVisibility(View.GONE);
            tvScheduleCategory.setVisibility(View.VISIBLE);
            int iconRid = scheduleDTO.category.getColorIconId();
            int scheduleNameRid = scheduleDTO.category.getStringId();
            String scheduleName = getString(scheduleNameRid);
            Drawable iconDraw = getResources().getDrawable(iconRid);

            tvScheduleCategory.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
            tvScheduleCategory.setText(scheduleName);
        }else{
            tvWhatSchedule.setVisibility(View.VISIBLE);
            tvWhatScheduleEx.setVisibility(View.VISIBLE);
            tvScheduleCategory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();

        //현재 데이터 팩
        Bundle scheduleDataBundle = new Bundle();
        // The Bundle is built on every click, but only the four sub-screen branches pass it on.
        scheduleDataBundle.putParcelable(ScheduleDTO.CLASS_NAME, this.scheduleDTO);

        if (rId == R.id.butDoneBar){
            // Clearing the flag before adding means a later back press leaves without the confirm
            // dialog.
            isEdited = false;

            // The button stays disabled for 500 ms, so a second tap inside that window cannot
            // start a second add.
            butDoneBar.setEnabled(false);
            FandomHandler.with(this).postDelayed(new Runnable() {   //중복입력 방지
                @Override
                public void run() {
                    if (butDoneBar != null){
                        butDoneBar.setEnabled(true);
                    }
                }
            }, 500);
            startAddDaySchedule();

        }else if (rId == R.id.butDayScheduleContent){
            // Setting the flag before navigating makes a back press from this screen, once it
            // shows again, ask for confirmation.
            isEdited = true;
            getRealActivity().replaceMainFragment(DeprecatedFm_DayScheduleEditContent.class, scheduleDataBundle, true);

        }else if (rId == R.id.butDayScheduleCategory){
            isEdited = true;
            getRealActivity().replaceMainFragment(DeprecatedFm_DayScheduleEditCategory.class, scheduleDataBundle, true);

        }else if (rId == R.id.butDaySchedulePlace){
            isEdited = true;
            getRealActivity().replaceMainFragment(DeprecatedFm_DayScheduleEditPlace.class, scheduleDataBundle, true);

        }else if (rId == R.id.butDayScheduleTime){
            isEdited = true;
            getRealActivity().replaceMainFragment(DeprecatedFm_DayScheduleEditTime.class, scheduleDataBundle, true);
        }
    }

    private void startAddDaySchedule(){
        // A null DTO does nothing at all; a null or empty title, for example "", shows the
        // missing-title dialog and nothing is added.
        if (scheduleDTO != null){
            if (scheduleDTO.title != null && scheduleDTO.title.length() > 0){
                // When the day-schedule fragment is present, it is marked for reload and given
                // this DTO's pageIndex before the add runs.
                if (getRealActivity().getFragment(DeprecatedFm_DaySchedule.class) != null) {    //일 일정에 정보 저장
                    DeprecatedFm_DaySchedule dayScheduleFm = (DeprecatedFm_DaySchedule)getRealActivity().getFragment(DeprecatedFm_DaySchedule.class);
                    dayScheduleFm.isNeedReload = true; //재실행 시 필요한 동작
                    dayScheduleFm.scheduleDTO.pageIndex = scheduleDTO.pageIndex;    //데이터 이동
                }

                //일정 추가하기
                DeprecatedFm_ScheduleCalendar calendarFm = (DeprecatedFm_ScheduleCalendar)getRealActivity().getFragment(DeprecatedFm_ScheduleCalendar.class);
                calendarFm.startAddDaySchedule(getRealActivity(), this.scheduleDTO);

            }else{
                DialogUtil.getInstance().showSingleDialog(getActivity(), 0, R.string.noHasDayScheduleTitle, false, null);
            }
        }
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return ((FandomBaseActivity)getActivity());
    }

    @Override
    public boolean allowBackPressed() {
        // Returns true only when nothing was edited; otherwise it returns false to block the back
        // press and shows a yes/no dialog.
        boolean allow = false;

        if (isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
                @Override
                public void OnClick_Yes(Fm_Dlg_Default dlg) {
                    // Clearing the flag first lets the repeated onBackPressed pass this check and
                    // leave; choosing No keeps the user on the screen.
                    isEdited = false;
                    getActivity().onBackPressed();
                }

                @Override
                public void OnClick_No(Fm_Dlg_Default dlg) {

                }
            });
        } else {
            allow = true;
        }

        return allow;
    }
}
