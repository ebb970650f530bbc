/*
 * A dialog for renaming a lock theme: it fills a text field with the theme's current title and,
 * when the complete button is pressed, saves a non-empty title to the database, refreshes the
 * calling fragment's adapter and closes. The fragment and theme record are handed in through
 * newInstance.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockThemeDTO;

public class Fm_Dlg_Title extends DialogFragmentBase implements OnClickListener{
	Fm_LockThemeMain fm;
	LockThemeDTO data;
	//Views
	Button btnComplete;
	EditText etTitle;

	public static Fm_Dlg_Title newInstance(Fm_LockThemeMain fm, LockThemeDTO data) {
		Fm_Dlg_Title node = new Fm_Dlg_Title();
		node.fm = fm;
		node.data = data;
		// The fragment and record are plain fields, not saved in a Bundle, so the instance is
		// retained to keep them across configuration changes.
		node.setRetainInstance(true);
		return node;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before the dialog's content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fm_dlg_title, null);
		initViews(view);
		return view;
	}
	
	public void initViews(View v) {
		btnComplete = (Button) v.findViewById(R.id.btnComplete);
		etTitle = (EditText)v.findViewById(R.id.etTitle);
		etTitle.setText(data.title);
		
		btnComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnComplete) {
            // Only an exact empty string is rejected, so a title made of spaces is still saved.
            if(etTitle.getText().toString().equals("")){
                Toast.makeText(getContext(), R.string.need_title, Toast.LENGTH_SHORT).show();
            }else {
                data.title = etTitle.getText().toString();
                DBHandler.getInstance().updateLockTheme(data);

                // The adapter is notified after the database update so the list redraws the
                // changed title.
                fm.getAdapter().notifyDataSetChanged();
                dismiss();
            }
        }
	}
	
}
