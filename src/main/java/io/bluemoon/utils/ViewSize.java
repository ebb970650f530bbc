/*
 * Holds a wanted width and height, defaulting to MATCH_PARENT, plus maximums that default to
 * Integer.MAX_VALUE.
 */
package io.bluemoon.utils;

import android.view.ViewGroup;

public class ViewSize {
	public int width = ViewGroup.LayoutParams.MATCH_PARENT;
	public int height = ViewGroup.LayoutParams.MATCH_PARENT;
	public int maxWidth = Integer.MAX_VALUE;
	public int maxHeight = Integer.MAX_VALUE;
}
