/*
 * Glide transformation that blurs with BitmapUtil.blur at radius 15; the target width and height
 * are ignored, so the result is a quarter of the input's size.
 */
package io.bluemoon.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.bluemoon.utils.BitmapUtil;

/**
 * Glide transformation that blurs the picture.
 */
public class BlurTransformation extends BitmapTransformation {
	private static final int RADIUS = 15;

	public BlurTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return BitmapUtil.blur(toTransform, RADIUS);
	}

	@Override
	public String getId() {
		// Glide uses this id in its cache key, so it names the radius.
		return "BlurTransformation(radius=" + RADIUS + ")";
	}
}
