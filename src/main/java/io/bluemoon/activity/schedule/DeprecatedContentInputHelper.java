/*
 * Configures a text field and its counter label for one of four content kinds. A LengthFilter caps
 * the input (1000 for Description, 300 for Place, 100 otherwise), and the label shows the current
 * length against that cap as the user types.
 */
package io.bluemoon.activity.schedule;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class DeprecatedContentInputHelper {
	
	public static enum ContentInputType {Title, Members, Description, Place};
	
	public static void init(final TextView tvLen, final EditText etInput, ContentInputType type) {
		int maxLenth = 100;
		
		switch (type) {
		case Title:
			maxLenth = 100;
			break;
			
		case Members:
			maxLenth = 100;

			// Members are entered as a comma-separated list; returning true marks the action
			// handled, so the keyboard's default done or next behavior does not run.
			etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean result = false;
					// append a separator when soft keyboard's DONE or NEXT key pressed
					if(actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_NEXT) {
					
						result = true;
						// The check avoids doubling the separator when the key is pressed
						// repeatedly.
						if(!etInput.getText().toString().endsWith(", ")) {
							etInput.append(", ");
						}
					}
					
					return result;
				}
			});

			break;
			
		case Description:
			maxLenth = 1000;
			break;
			
		case Place:
			maxLenth = 300;
			break;

		default:
			break;
		}
		
		tvLen.setText("0 / " + maxLenth);
		
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLenth) };
		etInput.setFilters(filters);
		
		final int finalLen = maxLenth;
		etInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				tvLen.setText(len + " / " + finalLen);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
		});

	}

}
