package io.bluemoon.auil.displayer;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the picture with rounded corners of the given radius in px.
 */
public class MyRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

	public MyRoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
