/*
 * Shows one image full screen in a view that zooms and pans with the fingers. setThrowArgument
 * keeps the "url" argument, and onCreate hands that url, the zoom view and the progress view to
 * GlideHelper.display.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.GlideHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * One image (the extra "url") full screen, to zoom and move with the fingers.
 */
public class ImageZoomViewActivity extends FandomBaseActivity {

	private String url;

	public ImageZoomViewActivity() {
		super(R.layout.activity_image_zoom_view);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		url = args.getString("url");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already ended the activity, the views are not looked up and
		// nothing is loaded.
		if (isFinishing())
			return;

		ImageViewTouch ivZoomImage = (ImageViewTouch) findViewById(R.id.ivZoomImage);
		View pbZoomLoading = findViewById(R.id.pbZoomLoading);
		// The view starts by fitting the whole image to the screen before any zoom.
		ivZoomImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		GlideHelper.display(this, url, ivZoomImage, pbZoomLoading);
	}
}
