// Stand-in for it.sephiroth.android.library.viewpager.ImageViewTouchViewPager: a ViewPager that lets a zoomed
// ImageViewTouch (served imagezoom) pan to its edge before the drag pages.
package it.sephiroth.android.library.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewTouchViewPager extends ViewPager {

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScroll(dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
