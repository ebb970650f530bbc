/*
 * Edits the title, attending members and description of a schedule. setContent loads the three
 * fields from scheduleDTO, and text watchers update length counters and set isEdited on every
 * change. The done button copies each field back, storing null for blank input, hides the keyboard
 * and goes back. While isEdited is true, allowBackPressed holds the back press and asks for
 * confirmation, so the order in which the flag is cleared matters.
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

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

public class Fm_DayScheduleEditContent extends FragmentForReplace implements View.OnClickListener {
    /**
     * Read from the arguments in setThrowArguments; onClick writes the edited text back into it.
     */
    public ScheduleDTO scheduleDTO;
    /**
     * Set by every text change, including those made by setContent, which resets it afterwards.
     */
    private boolean isEdited = false;

    private TextView tvDesLen;
    private TextView tvMembersLen;
    private TextView tvTitleLen;
    private EditText etDescription;
    private EditText etMembers;
    private EditText etTitle;
    private Button butDoneBar;

    public Fm_DayScheduleEditContent() {
        super(R.layout.fm_day_schedule_edit_content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        getRealActivity().setTitle(R.string.inputSchedule);
        getRealActivity().setBarItemVisible(0);
        getRealActivity().closeAndDisableDrawer();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        tvDesLen = (TextView) v.findViewById(R.id.tvDesLen);
        tvMembersLen = (TextView) v.findViewById(R.id.tvMembersLen);
        tvTitleLen = (TextView) v.findViewById(R.id.tvTitleLen);

        etDescription = (EditText) v.findViewById(R.id.etDescription);
        etMembers = (EditText) v.findViewById(R.id.etMembers);
        etTitle = (EditText) v.findViewById(R.id.etTitle);

        butDoneBar = (Button) v.findViewById(R.id.butDoneBar);

        butDoneBar.setOnClickListener(this);

        // Each counter and field pair is set up by type before the watchers below are attached;
        // after that the watchers rewrite the counter text on every change.
        ContentInputHelper.init(tvDesLen, etDescription, ContentInputHelper.ContentInputType.Description);
        ContentInputHelper.init(tvMembersLen, etMembers, ContentInputHelper.ContentInputType.Members);
        ContentInputHelper.init(tvTitleLen, etTitle, ContentInputHelper.ContentInputType.Title);

        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change marks the screen edited, even a programmatic one, so the appends in
                // setContent set it too.
                isEdited = true;
                int len = s.length();
                // The counter shows the current length against a fixed 1000, e.g. 42 characters
                // gives "42 / 1000"; nothing here stops typing past it.
                tvDesLen.setText(len + " / 1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                // Members and title use the same counter pattern with a fixed 100.
                tvMembersLen.setText(len + " / 100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                tvTitleLen.setText(len + " / 100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        scheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);
    }

    /**
     * Null fields are cleared with an empty string and non-null values are appended, so each field
     * shows exactly the DTO's value.
     */
    private void setContent() {
        if (scheduleDTO.title != null) {
            etTitle.append(scheduleDTO.title);
        } else {
            etTitle.setText("");
        }

        if (scheduleDTO.attendMems != null) {
            etMembers.append(scheduleDTO.attendMems);
        } else {
            etMembers.setText("");
        }

        if (scheduleDTO.description != null) {
            etDescription.append(scheduleDTO.description);
        } else {
            etDescription.setText("");
        }
        // Reset last, because the appends and setText calls above fire the watchers and would
        // otherwise count as user edits.
        isEdited = false;
    }


    @Override
    public void onClick(View view) {
        // Whitespace-only input becomes null so the summary screen shows its hint; other input is
        // stored untrimmed, e.g. "  Live " keeps its spaces.
        String str = etTitle.getText().toString();
        if (str != null && str.trim().length() > 0) {
            scheduleDTO.title = str;
        } else {
            scheduleDTO.title = null;
        }
        str = etMembers.getText().toString();
        if (str != null && str.trim().length() > 0) {
            scheduleDTO.attendMems = str;
        } else {
            scheduleDTO.attendMems = null;
        }
        str = etDescription.getText().toString();
        if (str != null && str.trim().length() > 0) {
            scheduleDTO.description = str;
        } else {
            scheduleDTO.description = null;
        }

        // Cleared before onBackPressed so allowBackPressed returns true and the save leaves
        // without the confirmation dialog.
        isEdited = false;
        CommonUtil.hideKeyboard(getActivity(), etTitle);
        getActivity().onBackPressed();
    }

    @Override
    public boolean allowBackPressed() {
        // Returns false while edited and shows a Yes/No dialog; Yes clears the flag and repeats
        // the back press, which then passes. No leaves the unsaved text in place.
        boolean result = false;
        if (isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.scheduleBackButConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
                @Override
                public void OnClick_Yes(Fm_Dlg_Default fm) {
                    isEdited = false;
                    getActivity().onBackPressed();
                }
                @Override
                public void OnClick_No(Fm_Dlg_Default fm) {
                }
            });
        } else {
            result = true;
        }
        return result;
    }


    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) getActivity();
    }
}
