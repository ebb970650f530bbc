/*
 * Sets up a text field for one schedule field. It applies a character limit chosen by
 * ContentInputType, keeps a live "typed / limit" counter in tvLen, and for Members adds an editor
 * action that appends a separator. Each call adds another TextWatcher, so init is meant to be
 * called once per field.
 */
package io.bluemoon.activity.schedule;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class ContentInputHelper {
	public static void init(final TextView tvLen, final EditText etInput, ContentInputType type){
		// Limits are 100 characters for Title and Members, 300 for Place and 1000 for Description;
		// the default branch keeps 100.
		int maxLenth = 100;
		
		switch (type) {
		case Title: maxLenth = 100; break;
		case Members: maxLenth = 100; 
				etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			            boolean handled = false;
			            if (actionId == EditorInfo.IME_ACTION_DONE
			            		|| actionId == EditorInfo.IME_ACTION_NEXT) {
			            	// Done or Next appends ", " unless the text already ends with it, so
			            	// repeated presses do not stack separators; the separator counts
			            	// toward the 100-character limit.
			            	if(!etInput.getText().toString().endsWith(", "))
			            		etInput.append(", ");
			                handled = true;
			            }
			            return handled;
			        }
			    });
		break;
		case Description: maxLenth = 1000; break;
		case Place: maxLenth = 300; break;
		
		default: break;
		}
		
		final int finalLen = maxLenth;
		tvLen.setText("0 / "+maxLenth);
		InputFilter[] filters = new InputFilter[1];
		// LengthFilter rejects input beyond the limit, so the counter never exceeds it; setFilters
		// replaces any filters set on the field earlier.
		filters[0] = new InputFilter.LengthFilter(maxLenth);
		etInput.setFilters(filters);
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// Counts the whole text after each change; for example, 12 characters in a Place
				// field show "12 / 300".
				int len = s.length();
				tvLen.setText(len+" / "+finalLen);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public enum ContentInputType { Title, Members, Description , Place}
}
