/*
 * Pages through the stored lock-screen background images, each shown as a full-size,
 * centre-cropped ImageView loaded from the file cache. With more than one image, it reports a
 * count of 100000 and maps each position back with a modulo. A pager started mid-range can then be
 * swiped either way without reaching an end.
 */
package io.bluemoon.activity.lockscreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.AUIL_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LsBgAdapter extends PagerAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<LockScreenImgDTO> list;
	private Context context;
	
	public LsBgAdapter(Context context, ArrayList<LockScreenImgDTO> arrayList) {
		this.context = context;
		this.list = arrayList;
	}
	
	public int getRealCount() {
		return list.size();
	}

	// more than one image: report a large count so the pager can loop
	@Override
	public int getCount() {
		// One image gives a count of 1, so no looping, and an empty list gives an empty pager.
		return getRealCount() > 1 ? 100000 : getRealCount();
	}

	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		
		ImageView imageView = new ImageView(context);

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
				
		if(getRealCount() > 0) {
			// For example, with three images, position 50001 gives 50001 % 3 = 0, the first image.
			int i = position % getRealCount();
			LockScreenImgDTO dto = list.get(i);
			
			if(dto != null && imageView != null) {

				File f = FileCache.getInstance(context).getFile(FileCache.CacheFolder.LockScreenBG, dto.getFilename());
				imageLoader.displayImage(AUIL_Util.addFileSchema(f), imageView);
				
				((ViewPager)container).addView(imageView);

			}
		}
		

		// The view is returned even when it was not added, and destroyItem removes whatever object
		// this call returned.
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,Object object) {
		container.removeView((View)object);
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// Identity comparison works because instantiateItem uses the page view itself as its key
		// object.
		return view == object;
	}
}
