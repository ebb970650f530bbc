/*
 * Pages full-screen, zoomable images and starts the fragment's auto refresh as the user nears the
 * end. Each page is inflated fresh in instantiateItem and shows a progress bar while the image
 * loader fetches dto.url. For items with frames, the GIF view stub is inflated after the still
 * bitmap arrives. destroyItem removes pages again, and getItemPosition returns POSITION_NONE so
 * every page is rebuilt on notifyDataSetChanged.
 */
package io.bluemoon.activity.artistlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.bluemoon.base.ArrayPagerAdapter;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.utils.CommonUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import net.frakbot.imageviewex.ImageViewNextCustom;

public class AdapterFullImageVp extends ArrayPagerAdapter<ArtistImageDTO> {
	private Fm_FullImageVp fm;
 	private ImageLoader imageLoader = ImageLoader.getInstance();
 	LayoutInflater inflater;

 	public AdapterFullImageVp(Context context, Fm_FullImageVp fm){
		this.fm = fm;
		inflater = LayoutInflater.from(context);
	}

	@Override public int getItemPosition(Object object) { return POSITION_NONE; }

	@SuppressLint("InflateParams") 
	@Override
    public View instantiateItem(ViewGroup container, int position) {
		
		// Example: with 40 images, opening any page above 25 calls startAutoRefresh when
		// requestBundle allows a fetch.
		if(position > getCount()-15){
			if(fm.requestBundle.isCanGetData()){	// for paging
				fm.startAutoRefresh();
			}
		}
		
		// Inflated with no parent because the page is added to the container by hand below.
		final View vParent = (View) inflater.inflate(R.layout.vpitem_imageview, null);
		final ImageViewTouch imageView = (ImageViewTouch) vParent.findViewById(R.id.ivFullImage);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		final ProgressBar progressBar = (ProgressBar) vParent.findViewById(R.id.pbFullImage);

		final ArtistImageDTO dto = getItem(position);
		
		if(imageView != null && dto != null){
			imageLoader.displayImage(dto.url, imageView, new ImageLoadingListener() {
				@Override public void onLoadingStarted(String imageUri, View view) { progressBar.setVisibility(View.VISIBLE); }
				@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) { progressBar.setVisibility(View.GONE); }
				@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					// For framed images the progress bar stays visible here; it is handed to the
					// GIF view below.
					if(!dto.hasFrame)	// for animated gif
						progressBar.setVisibility(View.GONE);
					
					if(view instanceof ImageViewTouch){
						ImageViewTouch iv = (ImageViewTouch)view;
						iv.setVisibility(View.VISIBLE);
						iv.setImageBitmap(loadedImage);
	
						if(dto.hasFrame){
							// The ViewStub is inflated once per page and given the progress bar
							// and the still image view. If setup throws, only the GIF view is
							// hidden, so the still bitmap stays on screen.
							final ImageViewNextCustom ivGif = (ImageViewNextCustom) ((ViewStub)vParent.findViewById(R.id.ivFullGifImage)).inflate();
							try{
								ivGif.setSubViews(progressBar, imageView);
								ivGif.setUrl(CommonUtil.getGifUrl(dto.url));
							}catch(Throwable t){
								ivGif.setVisibility(View.GONE);
							}
						}
					}
				}
				@Override public void onLoadingCancelled(String imageUri, View view) {	progressBar.setVisibility(View.GONE); }
			});
			// The page is added only when both the view and the item exist, yet vParent is
			// returned in every case.
			container.addView(vParent);
		}
        return vParent;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override public boolean isViewFromObject(View view, Object object) { return view == object; }
	
	/**
	 * Returns the URL of the image at position, or null when getItem yields no item.
	 */
	public String getImageLink(int position){
		ArtistImageDTO dto = getItem(position);
		return (dto!=null) ? dto.url : null;
	}
}
