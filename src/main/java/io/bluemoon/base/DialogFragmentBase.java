package io.bluemoon.base;

import android.support.v4.app.DialogFragment;

public class DialogFragmentBase extends DialogFragment {
	
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalStateException e) {

		}
	}

	/** a retained dialog is kept, not dismissed, when its view goes with the old screen */
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

}
