/*
 * Hides a view once the animation it listens to ends, setting it GONE so it no longer takes layout
 * space; start and repeat events are ignored.
 */
package io.bluemoon.externalsource;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its disappearing animation ends.
 */
public class AnimationListener_DisAppear implements Animation.AnimationListener {
	private View view;

	public AnimationListener_DisAppear(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
