/*
 * Lets the user edit the place text of a ScheduleDTO handed in through setThrowArguments.
 * onActivityCreated prefills the field, and a text watcher keeps a length counter and the isEdited
 * flag current. The done button writes the trimmed text back into the same DTO and then goes back.
 * Leaving with unsaved typing goes through allowBackPressed, which shows a yes/no dialog instead
 * of leaving at once.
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

public class Fm_DayScheduleEditPlace extends FragmentForReplace implements View.OnClickListener {

    /**
     * Set by every text change, and cleared after prefill, after done and on a confirmed discard;
     * allowBackPressed reads it to decide whether to ask before leaving.
     */
    public boolean isEdited = false;

    public ScheduleDTO scheduleDTO;

    private EditText etPlace;
    private TextView tvPlaceLen;
    private Button butDoneBar;


	public Fm_DayScheduleEditPlace() {
        super(R.layout.fm_day_schedule_edit_place);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs scheduleDTO and etPlace to be set already, since both are dereferenced here; a
        // null place leaves the field empty.
        if ( this.scheduleDTO.place != null ) {
            this.etPlace.setText( this.scheduleDTO.place );
        }

        this.tvPlaceLen.setText( "0 / 100" );
        // The setText above fires the text watcher, which sets isEdited; clearing it here keeps
        // the prefilled place from counting as an edit.
        this.isEdited = false;
	}

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);

        this.scheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getRealActivity().setTitle( R.string.inputSchedule );
        this.getRealActivity().setBarItemVisible( 0 );

        this.getRealActivity().closeAndDisableDrawer();
    }

    @Override
    public void initViews( LayoutInflater inflater, View v ) {

        this.tvPlaceLen = (TextView) v.findViewById(R.id.tvPlaceLen);

        this.etPlace = (EditText) v.findViewById(R.id.etPlace);

        this.etPlace.addTextChangedListener( new TextWatcher() {
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
                int len = s.length();
                tvPlaceLen.setText(len + " / 100" );
            }
			@Override
            public void afterTextChanged(Editable text) {
            }
        } );

        this.butDoneBar = (Button) v.findViewById(R.id.butDoneBar);

        this.butDoneBar.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {

        if ( this.etPlace.getText() != null ) {
            // Whitespace-only input stores null rather than an empty string: "  Cafe  " becomes
            // "Cafe", and "   " becomes null.
            String place = this.etPlace.getText().toString().trim();
            if ( place.length() > 0 ) {
                this.scheduleDTO.place = place;
            }
            else {
                this.scheduleDTO.place = null;
            }
        }

        // Cleared before onBackPressed so that a back check through allowBackPressed lets this
        // screen leave without the discard dialog.
        this.isEdited = false;

        CommonUtil.hideKeyboard(this.getActivity(), this.etPlace);

        this.getActivity().onBackPressed();
    }

    @Override
    public boolean allowBackPressed() {

        boolean result = false;

        // While edited, this returns false to stay and asks first. Yes clears the flag and calls
        // onBackPressed again, which now gets true. No leaves the fragment and its text as they
        // are.
        if ( this.isEdited ) {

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
        }
        else {
            result = true;
        }

        return result;
    }

    @Override
    public ScheduleListBaseActivity getRealActivity() {
        return (ScheduleListBaseActivity) this.getActivity();
    }
}
