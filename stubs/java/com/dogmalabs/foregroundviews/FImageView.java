// Stand-in for com.dogmalabs.foregroundviews.FImageView: an ImageView that draws a foreground drawable over its content.
package com.dogmalabs.foregroundviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FImageView extends ImageView {

	private Drawable foreground;

	public FImageView(Context context) {
		super(context);
	}

	public FImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setForeground(Drawable drawable) {
		if (foreground == drawable) {
			return;
		}
		if (foreground != null) {
			foreground.setCallback(null);
			unscheduleDrawable(foreground);
		}
		foreground = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
			if (drawable.isStateful()) {
				drawable.setState(getDrawableState());
			}
		}
		invalidate();
	}

	@Override
	public Drawable getForeground() {
		return foreground;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == foreground;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (foreground != null) {
			foreground.jumpToCurrentState();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (foreground != null && foreground.isStateful()) {
			foreground.setState(getDrawableState());
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (foreground != null) {
			foreground.setBounds(0, 0, getWidth(), getHeight());
			foreground.draw(canvas);
		}
	}
}
