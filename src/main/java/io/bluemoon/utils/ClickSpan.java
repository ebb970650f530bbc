/*
 * Clickable text span that forwards clicks to a no-argument listener and ignores them when the
 * listener is null.
 */
package io.bluemoon.utils;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {

	public interface OnClickListener {
		void onClick();
	}

	private OnClickListener listener;

	public ClickSpan(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null)
			listener.onClick();
	}
}
