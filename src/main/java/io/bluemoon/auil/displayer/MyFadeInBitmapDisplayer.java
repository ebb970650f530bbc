package io.bluemoon.auil.displayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded bitmap and fades its view from transparent to opaque when the image came from a
 * source enabled at construction. Universal Image Loader calls display with that source; animate
 * can also be called directly on any view. When no fade applies, the view's parent background is
 * made transparent instead.
 */
public class MyFadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	private final boolean animateFromNetwork;
	private final boolean animateFromDisk;
	private final boolean animateFromMemory;
	private final Animation.AnimationListener listener;

	public MyFadeInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory, Animation.AnimationListener listener) {
		this.durationMillis = durationMillis;

		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisk = animateFromDisk;
		this.animateFromMemory = animateFromMemory;
		this.listener = listener;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		
		// Each flag matches exactly one load source. With the flags (true, true, false), a
		// disk-cache hit fades but a memory-cache hit does not.
		if ( (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
				 (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE) ||
					(animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) ) {
				animate(imageAware.getWrappedView(), durationMillis, listener);
		} else {
			// Without animation, clear the parent's placeholder background
			if (imageAware != null &&
					imageAware.getWrappedView() != null &&
					imageAware.getWrappedView().getParent() != null &&
					imageAware.getWrappedView().getParent() instanceof View)
				((View)(imageAware.getWrappedView()).getParent()).setBackgroundColor(Color.TRANSPARENT);
		}
		
	}

	/**
	 * Animates the view with "fade-in" effect
	 * 
	 * @param imageView		view which should be animated
	 * @param durationMillis Duration of animation
	 * @param listener		listener attached to the animation
	 */
	public static void animate(View imageView, int durationMillis, Animation.AnimationListener listener) {
		if (imageView != null) {
			// Alpha rises linearly from 0 to 1 over durationMillis.
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new LinearInterpolator());
			imageView.startAnimation(fadeImage);
			
			// A null view skips both the animation and the listener.
			fadeImage.setAnimationListener(listener);
		}
	}
}
