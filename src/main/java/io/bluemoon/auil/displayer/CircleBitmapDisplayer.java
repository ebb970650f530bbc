package io.bluemoon.auil.displayer;

/**
 * Shows the picture cut to a circle (the user profile pictures).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
