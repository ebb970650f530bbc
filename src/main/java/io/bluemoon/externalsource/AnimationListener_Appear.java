package io.bluemoon.externalsource;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view when its appearing animation starts.
 */
public class AnimationListener_Appear implements Animation.AnimationListener {
	/**
	 * Held until the animation starts; onAnimationStart makes it visible.
	 */
	private View view;

	public AnimationListener_Appear(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The view is shown at the first frame, so the appearing animation itself is seen and not
		// only its end.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
