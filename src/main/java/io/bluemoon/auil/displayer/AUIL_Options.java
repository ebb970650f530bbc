package io.bluemoon.auil.displayer;

import android.content.Context;
import android.view.animation.Animation;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.bluemoon.utils.DimUtil;

/**
 * Builds Universal Image Loader display options for circular profile images, rounded thumbnails
 * and fade-in images. The circle and rounded options are built on the first request, then reused
 * from static fields. Fade-in options are built fresh on each call because they carry a caller's
 * duration and listener.
 */
public class AUIL_Options {

	static private DisplayImageOptions roundedImageOptions = null;
	static private DisplayImageOptions circleImageOptions = null;
	static private DisplayImageOptions listViewOptions = null;
	
	static public DisplayImageOptions getUserProfileCircleOptions (){
		if (circleImageOptions == null){
			// Waits 10 ms before loading and uses the empty profile icon for the loading,
			// missing-URI and failed cases.
			circleImageOptions = new DisplayImageOptions.Builder()
					.delayBeforeLoading(10)
					.resetViewBeforeLoading(true)
					.showImageOnLoading(R.drawable.icon_profile_img_empty)
					.showImageForEmptyUri(R.drawable.icon_profile_img_empty)
					.showImageOnFail(R.drawable.icon_profile_img_empty)
					.displayer(new CircleBitmapDisplayer())
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return circleImageOptions;
	}
	
	/**
	 * The radius is fixed by the first call, because later calls return the cached options and
	 * ignore their context and dp. For example, a first call with 4 dp keeps 4 dp even if a later
	 * call asks for 8.
	 */
	static public DisplayImageOptions getRoundedOptions (Context context, int dp){
		if (roundedImageOptions == null){
			// Converts dp to device pixels and truncates the result to an int.
			int r = (int) DimUtil.getPxByDp(context, dp);
			roundedImageOptions = new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(true)
									.showImageOnLoading(R.color.gray1)
									.showImageForEmptyUri(R.color.dark_gray3)
									.showImageOnFail(R.color.dark_gray3)
									.displayer(new MyRoundedBitmapDisplayer(r))
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.build();
		}
		return roundedImageOptions;
	}
	
	static public DisplayImageOptions getFadeInOptions (int dimColor, int duration, Animation.AnimationListener listener){
			// Fades only images that come from the network or the disk cache, not from memory, and
			// sets no loading placeholder.
			DisplayImageOptions fadeInOptions = new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(true)
									.displayer(new MyFadeInBitmapDisplayer(duration, true, true, false, listener))
									.showImageForEmptyUri(R.color.dark_gray3)
									.showImageOnFail(R.color.dark_gray3)
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.build();
		return fadeInOptions;
	}
	

}
