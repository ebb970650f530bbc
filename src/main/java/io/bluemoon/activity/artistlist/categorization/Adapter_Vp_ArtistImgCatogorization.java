/*
 * Feeds a ViewPager with zoomable full-size images for the categorization screen; each page is
 * inflated fresh and added to the container. Building a page near the end asks the activity to
 * load more uncategorized images. Each page shows a progress bar while the still image loads. For
 * images marked as having frames, it then inflates an ImageViewNextCustom that receives the
 * progress bar and the still view.
 */
package io.bluemoon.activity.artistlist.categorization;

import android.annotation.SuppressLint;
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

public class Adapter_Vp_ArtistImgCatogorization extends ArrayPagerAdapter<ArtistImageDTO> {
	LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArtistPictureCategorizationActivity activity;

	public Adapter_Vp_ArtistImgCatogorization(ArtistPictureCategorizationActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// The threshold is ten from the end: with 40 items, building position 31 or later triggers
		// a load if the request bundle allows one.
		if (position > this.getCount() - 10 && activity.vpRequestBundle.isCanGetData()) { // 제일 마지막 아이템을 가져와야 하는 경우가 된다면 서버에서 추가적으로 가져와야 한다.
			activity.startUnCatogorizedVpRefresh();
		}

		// Inflated without a parent because it is added to the container below; every page gets a
		// new view, with no recycling.
		final View vParent = inflater.inflate(R.layout.vpitem_imageview, null);
		final ImageViewTouch imageView = (ImageViewTouch) vParent.findViewById(R.id.ivFullImage);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		final ProgressBar progressBar = (ProgressBar) vParent.findViewById(R.id.pbFullImage);
		final ArtistImageDTO dto = getItem(position);

		// A null item or view yields a page that is returned but never added to the container.
		if (imageView != null && dto != null) {
			imageLoader.displayImage(dto.url, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// For framed images the progress bar stays visible here and is passed on
					// through setSubViews.
					if (!dto.hasFrame) {
						progressBar.setVisibility(View.GONE);
					}

					if (view instanceof ImageViewTouch) { // view가 ImageViewTouch일 때에는 로드된 이미지를 보여준다.
						ImageViewTouch iv = (ImageViewTouch) view;
						iv.setVisibility(View.VISIBLE);
						iv.setImageBitmap(loadedImage);

						if (dto.hasFrame) { // dto에 Frame이 포함되었을 경우엔 gif용 imageViewNext를 생성한다.
							ViewStub ivGif = (ViewStub) vParent.findViewById(R.id.ivFullGifImage);
							ImageViewNextCustom ivGif2 = (ImageViewNextCustom) ivGif.inflate();
							// Any failure while setting up the animated view, Errors included,
							// hides that view and leaves the still image showing.
							try {
								ivGif2.setSubViews(progressBar, imageView);
								ivGif2.setUrl(CommonUtil.getGifUrl(dto.url));
							} catch (Throwable e) {
								((View) ivGif2).setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
			});

			container.addView(vParent);
		}

		return vParent;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each page object is its own View, so removal casts it directly and isViewFromObject is a
		// plain identity check.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
