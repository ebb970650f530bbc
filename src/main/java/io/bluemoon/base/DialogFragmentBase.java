/*
 * Dialog fragment whose dismiss silently ignores an IllegalStateException from the support
 * implementation.
 */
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

}
