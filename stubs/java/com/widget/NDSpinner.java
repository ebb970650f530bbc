// Stand-in for com.widget.NDSpinner: a Spinner that reports a selection even when the same item is picked again.
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class NDSpinner extends Spinner {

	public NDSpinner(Context context) {
		super(context);
	}

	public NDSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same) {
			reselected(position);
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (same) {
			reselected(position);
		}
	}

	private void reselected(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null && position >= 0) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
