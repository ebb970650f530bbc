/*
 * Edits the title, attending members and description of a ScheduleDTO through three text fields
 * filled from the DTO. Each field has a watcher that updates its length counter and sets isEdited.
 * The done button writes each field back to the DTO, storing null for blank input, then hides the
 * keyboard and goes back. allowBackPressed uses isEdited to ask for confirmation before unsaved
 * text is dropped.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.DeprecatedContentInputHelper.ContentInputType;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

public class DeprecatedFm_DayScheduleEditContent extends FragmentWithAllowBackPressed implements View.OnClickListener {

    public ScheduleDTO scheduleDTO;
    private EditText etDescription, etTitle, etMembers;
    private TextView tvDesLen, tvTitleLen, tvMembersLen;
    private Button butDoneBar;
    /**
     * Set by any text change and cleared on save or on confirmed discard; allowBackPressed reads
     * it.
     */
    private boolean isEdited = false;

    public DeprecatedFm_DayScheduleEditContent() {
        super(R.layout.fm_day_schedule_edit_content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the watchers from initViews are already attached, the append calls in setContent fire
        // them and set isEdited before the user types anything.
        setContent();
        getRealActivity().setBarItemVisible(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        getRealActivity().setTitle(R.string.inputSchedule);
        getRealActivity().setBarItemVisible(0);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        tvDesLen = (TextView)v.findViewById(R.id.tvDesLen);
        tvMembersLen = (TextView)v.findViewById(R.id.tvMembersLen);
        tvTitleLen = (TextView)v.findViewById(R.id.tvTitleLen);
        etDescription = (EditText)v.findViewById(R.id.etDescription);
        etMembers = (EditText)v.findViewById(R.id.etMembers);
        etTitle = (EditText)v.findViewById(R.id.etTitle);
        butDoneBar = (Button)v.findViewById(R.id.butDoneBar);
        butDoneBar.setOnClickListener(this);

        //이벤트를 각 제목, 내용, 참여멤버에 붙임
        DeprecatedContentInputHelper.init(tvDesLen, etDescription, ContentInputType.Description);
        DeprecatedContentInputHelper.init(tvMembersLen, etMembers, ContentInputType.Members);
        DeprecatedContentInputHelper.init(tvTitleLen, etTitle, ContentInputType.Title);

        //일정내용 길이 체크
        etDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                // Shows the current length against 1000, so 12 characters read "12 / 1000"; this
                // watcher only displays the count and does not cut the text.
                int len = s.length();
                (tvDesLen).setText(len+" / 1000");
            }
        });

        //참여멤버 길이 체크
        etMembers.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                // Members use a limit of 100 in the counter, so 7 characters show "7 / 100".
                tvMembersLen.setText(len+" / 100");
            }
        });

        //제목 길이 체크
        etTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                // The title counter uses the same limit of 100 as members.
                tvTitleLen.setText(len+" / 100");
            }
        });
    }

    @Override
    protected void setThrowArguments(Bundle b) {
        super.setThrowArguments(b);
        this.scheduleDTO = b.getParcelable(ScheduleDTO.CLASS_NAME);
    }

    /***
     * 정보들을 set합니다.
     */
    private void setContent() {
        if (this.scheduleDTO.title != null){
            // append adds the stored title after whatever the field already holds, while a null
            // title explicitly empties it.
            etTitle.append(this.scheduleDTO.title);
        }else{
            etTitle.setText("");
        }

        if (this.scheduleDTO.attendMems != null){
            etMembers.append(this.scheduleDTO.attendMems);
        }else{
            etMembers.setText("");
        }

        if (this.scheduleDTO.description != null){
            etDescription.append(this.scheduleDTO.description);
        }else{
            etDescription.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        //저장
        String titleText = etTitle.getText().toString();
        // Whitespace-only input becomes null, while non-blank input is stored untrimmed, so " a "
        // keeps its spaces.
        if(titleText != null && titleText.trim().length() > 0){
            this.scheduleDTO.title = titleText;
        }else{
            this.scheduleDTO.title = null;
        }

        String memMText = etMembers.getText().toString();
        // Members follow the same blank-to-null rule as the title.
        if(memMText != null && memMText.trim().length() > 0){
            this.scheduleDTO.attendMems = memMText;
        }else{
            this.scheduleDTO.attendMems = null;
        }

        String desText = etDescription.getText().toString();
        // The description follows the same rule, so clearing the field removes the description
        // from the DTO.
        if(desText != null && desText.trim().length() > 0){
            this.scheduleDTO.description = desText;
        }else{
            this.scheduleDTO.description = null;
        }

        // Clearing the flag before onBackPressed lets allowBackPressed return true, so saving
        // leaves without the discard dialog.
        isEdited = false;
        CommonUtil.hideKeyboard(getActivity(), etTitle);
        getActivity().onBackPressed();
    }

    @Override
    public boolean allowBackPressed() {
        boolean allow = false;

        // With unsaved edits, the back press is blocked and a yes/no dialog is shown; Yes clears
        // the flag and repeats the back press, which then passes, and No stays on the screen.
        if (isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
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
            allow = true;
        }

        return allow;
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return ((FandomBaseActivity)getActivity());
    }

}
