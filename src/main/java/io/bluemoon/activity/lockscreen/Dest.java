/*
 * One drop target of the lock screen drag: an image view that appears when the drag starts and
 * switches between a default and a hover image while the pivot moves. Its Runnable is the action
 * that runs when the drag ends on its side.
 */
package io.bluemoon.activity.lockscreen;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import io.bluemoon.utils.GlideHelper;

public class Dest {
	int destSize_px;
	boolean isOverlap = false;
	ImageView view;
	int imgId_Default, imgId_Hover;
	private int[] dest_pos = new int[2];

	Animation appear_anim;

	Runnable onOverlapListener;

	public Dest(int destSize_px, ImageView view, int imgId_Default, int imgId_Hover, boolean isShowAfterActionUp, Animation appear_anim, Runnable onOverlapListener) {
		this.destSize_px = destSize_px;
		this.view = view;
		this.imgId_Default = imgId_Default;
		this.imgId_Hover = imgId_Hover;
		this.appear_anim = appear_anim;
		this.onOverlapListener = onOverlapListener;
		this.isShowAfterActionUp = isShowAfterActionUp;
	}

	public Runnable getOnOverlapListener() {
		return onOverlapListener;
	}

	boolean isShowAfterActionUp;

	public void onActionDown() {
		view.setVisibility(View.VISIBLE);
		if (appear_anim != null) {
			view.startAnimation(appear_anim);
		}
		// Stores the target's on-screen position in dest_pos when the drag begins.
		view.getLocationOnScreen(dest_pos);
	}

	public void onActionMove(boolean isOverlap) {
		if (isOverlap) {
			this.isOverlap = true;
			setImageResource(imgId_Hover);
		} else {
			this.isOverlap = false;
			setImageResource(imgId_Default);
		}
	}

	private void setImageResource(int res) {
		try {
			view.setImageResource(res);
		} catch (OutOfMemoryError e) {
			GlideHelper.clearMemory(view.getContext());
		}
	}

}
