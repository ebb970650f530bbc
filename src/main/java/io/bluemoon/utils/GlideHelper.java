/*
 * Wraps Glide so that views get images from URLs, files or bitmaps with shared defaults:
 * source-only disk caching, no transformation and a gray error colour. Most display methods return
 * early when ActivityUtil reports the context destroyed. They show an optional progress view
 * before loading and hide it in a RequestListener on success or failure. Specialised variants add
 * aspect-ratio-driven link layouts, GIFs with a still thumbnail, blurred images, profile pictures
 * and a fallback URL. It also has bitmap helpers: rounded corners, blocking and callback-based
 * downloads, and MediaStore insertion that returns a Uri.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import io.bluemoon.glide.transform.BlurTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GlideHelper{
	/**
	 * Used as the error image on every request built by get or the blur loaders, and set directly
	 * when display gets an empty link or a null context.
	 */
	private static final int DEFAULT_ERROR_RES = R.color.gray2;
	/**
	 * -1 means the 400dp limit has not been converted to pixels yet; getGifHeightDefaultMax_Px
	 * fills it on first use.
	 */
	private static int maxGifHeight_px = -1;

	private static final File EMPTY_FILE = new File("");
	private static final StringSignature EMPTY_SIGNATURE = new StringSignature("");

	/**
	 * The common starting point for most loads: callers chain placeholder, listener or thumbnail
	 * onto the returned builder before into. dontTransform keeps images unscaled and uncropped,
	 * and the SOURCE strategy caches only the downloaded original on disk.
	 */
	public static <T> DrawableRequestBuilder<T> get(Context ctx, T link) throws IllegalArgumentException{
		return Glide.with(ctx)
						.load(link)
					.dontTransform()                        //모든 이미지 원본으로만 처리.

						/** DiskCacheStrategy.SOURCE : 변환되지 않은 원본 이미지만 디스크 캐시. */
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(DEFAULT_ERROR_RES);                    //기본 지정 에러 이미지 리소스
	}

	public static void display(Context context, final File f, final ImageView iv){
		// Starting a load for a destroyed activity is skipped entirely, so the view keeps whatever
		// it showed before.
		if(!ActivityUtil.isDestroyed(context))
		get(context, f)
				.into(iv);
	}
	
	public static void display(Context context, String link, ImageView iv){
		display(context, link, iv, null, 0);
	}

	public static void display(Context context, String link, final ImageView iv, final View pbLoading){
		display(context, link, iv, pbLoading, 0);
	}

	/**
	 * A placeHolder of 0 means no placeholder. When pbLoading is given, it is shown while the load
	 * runs and hidden when the load succeeds or fails.
	 */
	public static void display(Context context, String link, final ImageView iv, final View pbLoading, int placeHolder){
		if(ActivityUtil.isDestroyed(context)) return;
		if(context==null || StringUtil.isEmpty(link))
		{
			if(pbLoading != null) pbLoading.setVisibility(View.GONE);
			iv.setImageResource(DEFAULT_ERROR_RES);
			return ;
		}

		// Backslashes are turned into forward slashes before loading, so "img\\a.jpg" is requested
		// as "img/a.jpg".
		String s = link.replace('\\', '/');

		if(pbLoading!=null) pbLoading.setVisibility(View.VISIBLE);

		DrawableRequestBuilder<String> b = get(context, s);
		// With a placeholder, dontAnimate makes the loaded image replace it at once instead of
		// cross-fading.
		if(placeHolder != 0) b.placeholder(placeHolder).dontAnimate();

		//로딩 완료/실패 시 로딩 뷰 숨김.
		if(pbLoading != null) {
			// Both callbacks return false, so Glide still sets the image or the error drawable on
			// the view after the progress view is hidden.
			b.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					if (pbLoading != null) pbLoading.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					if (pbLoading != null) pbLoading.setVisibility(View.GONE);
					return false;
				}
			});
		}

		b.into(iv);
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of the input, with each corner rounded by the given
	 * radius in pixels and transparent outside the curve.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// The output starts fully transparent, so the area outside the rounded rectangle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was already
		// drawn. Its colour only marks the shape and never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Blocks the calling thread until Glide delivers the decoded bitmap. Returns null if loading
	 * throws, after printing the stack trace.
	 */
	public static Bitmap getBitmapForUrl(Context context, String url){
		Bitmap image = null;
		try {
			image = Glide.with(context)
							.load(url)
							.asBitmap()
							.into(-1, -1)
							.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image;
	}

	public interface BitmapListener{
		void onBitmap(Bitmap bitmap);
	}

	/**
	 * Downloads and decodes on a new thread with a plain HttpURLConnection, bypassing Glide's
	 * caches. The listener is always called on the main thread: with the bitmap, which is null if
	 * BitmapFactory cannot decode the stream, or with null on an IOException.
	 */
	public static void getBitmapForUrl(final Context context, final String src, final BitmapListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(src);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					final Bitmap myBitmap = BitmapFactory.decodeStream(input);

					//결과는 메인 스레드에서 전달.
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBitmap(myBitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBitmap(null);
						}
					});
				} finally{
					// The connection is released whether or not the download or the decode failed.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Loads url at the given override size. If it fails, the listener starts a second load of
	 * fallbackUrl at the same size into the same view.
	 */
	public static void displayWithFallback(final Context context, final ImageView iv, final int overrideWidth, final int overrideHeight, final String url, final String fallbackUrl){
		if(ActivityUtil.isDestroyed(context)) return;

		Glide.with(context)
						.load(url)
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								Glide.with(context).load(fallbackUrl).override(overrideWidth, overrideHeight).into(iv);
								// Returning true marks the failure as handled, so Glide does not
								// put an error state on the view while the fallback load runs.
								return true;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.override(overrideWidth, overrideHeight)
						.into(iv);
	}

	/**
	 * Loads a link preview image into ivType and, once its size is known, rearranges the
	 * surrounding views. Tall or square images sit left of the link text, and wide images sit
	 * above it. An empty imgUrl does nothing.
	 */
	public static void displayLinkContent(final Activity activity, final View flImg, final TextView desc, final LinearLayout llLink, final ImageView ivType, final View vImgDiv, String imgUrl) {
		if(imgUrl.equals("") || ActivityUtil.isDestroyed(activity)) return;

		get(activity, imgUrl)
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								// On failure the image view is hidden, so the link text takes its
								// space.
								ivType.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								int iH = resource.getIntrinsicHeight();
								int iW = resource.getIntrinsicWidth();

								//세로가 긴 이미지
								if ((float)iW / (float)iH <= 1) {
									int MAX_ITEM_WIDTH = 100;
									float fixedW = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_ITEM_WIDTH, activity.getResources().getDisplayMetrics());
									// The height keeps the aspect ratio at a 100dp width: for
									// 300x600 it is (100/300)*600 = 200dp, converted to pixels.
									float fixedH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float) MAX_ITEM_WIDTH / iW) * iH, activity.getResources().getDisplayMetrics());

									FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int) fixedW, (int) fixedH);
									l.gravity = Gravity.CENTER;
									ivType.setLayoutParams(l);
									ivType.setScaleType(ImageView.ScaleType.FIT_CENTER);

									RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) flImg.getLayoutParams();
									// addRule with 0 clears that rule, so the image frame stops
									// stretching to the parent's left edge and can wrap its
									// content.
									rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
									rl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
									flImg.setLayoutParams(rl);

									RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) llLink.getLayoutParams();
									// The link block moves to the right of the image and its BELOW
									// rule is cleared, so the two layout modes never combine.
									rl1.addRule(RelativeLayout.RIGHT_OF, flImg.getId());
									rl1.addRule(RelativeLayout.BELOW, 0);
									llLink.setLayoutParams(rl1);


									FrameLayout.LayoutParams lpVImgDiv = (FrameLayout.LayoutParams) vImgDiv.getLayoutParams();
									lpVImgDiv.gravity = Gravity.RIGHT;
									// Here the divider is a vertical 0.5dp line on the image's
									// right edge, as tall as the scaled image.
									lpVImgDiv.height = (int) fixedH;
									lpVImgDiv.width = (int)DimUtil.getPxByDp(activity, 0.5f);
									vImgDiv.setLayoutParams(lpVImgDiv);

									desc.setMaxLines(2);
								} else {
									// Wide images fill the width at a fixed 200dp height, cropped
									// from the centre.
									float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics());
									FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) px);
									l.gravity = Gravity.CENTER;
									ivType.setLayoutParams(l);
									ivType.setScaleType(ImageView.ScaleType.CENTER_CROP);

									RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) flImg.getLayoutParams();
									rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
									rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
									flImg.setLayoutParams(rl);

									RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) llLink.getLayoutParams();
									// The link block moves below the image and its RIGHT_OF rule
									// is cleared, mirroring the tall-image branch.
									rl1.addRule(RelativeLayout.BELOW, flImg.getId());
									rl1.addRule(RelativeLayout.RIGHT_OF, 0);
									llLink.setLayoutParams(rl1);


									FrameLayout.LayoutParams lpVImgDiv = (FrameLayout.LayoutParams) vImgDiv.getLayoutParams();
									// Here the divider is a horizontal 0.5dp line along the bottom
									// of the image.
									lpVImgDiv.gravity = Gravity.BOTTOM;
									lpVImgDiv.height = (int) DimUtil.getPxByDp(activity, 0.5f);
									lpVImgDiv.width = FrameLayout.LayoutParams.MATCH_PARENT;
									vImgDiv.setLayoutParams(lpVImgDiv);
								}

								// Returning false lets Glide set the drawable on ivType after the
								// layout changes.
								return false;
							}
						})
						.into(ivType);
	}

	/**
	 * Resolves the star image URL for the preset and size, then loads it with a gray placeholder
	 * and no progress view.
	 */
	public static void displayStar(Context ctx, int tagPresetID, ImageUtil.IMAGE_SIZE size, ImageView ivStar){
		String link = ImageUtil.getStarPfImageLink(tagPresetID, size);
		display(ctx, link, ivStar, null, R.color.gray1);
	}

	public static void displayProfile_S(Context ctx, String url, ImageView ivUser){
		displayProfile(ctx, url, LocalUtil.Size.Small, ivUser);
	}

	public static void displayProfile_M(Context ctx, String url, ImageView ivUser){
		displayProfile(ctx, url, LocalUtil.Size.Medium, ivUser);
	}

	public static void displayProfile_L(Context ctx, String url, ImageView ivUser){
		displayProfile(ctx, url, LocalUtil.Size.Large, ivUser);
	}



	/**
	 * A null size uses url unchanged. Otherwise LocalUtil builds the sized path. An empty url
	 * shows the empty-profile icon without any request.
	 */
	private static void displayProfile(Context ctx, String url, LocalUtil.Size size, ImageView ivUser){
		if(ActivityUtil.isDestroyed(ctx)) return;

		//url 이 있으면 이미지 로딩, 없으면 기본 이미지.
		if(!StringUtil.isEmpty(url)){
			String convertedUrl;
			if(size != null)
				convertedUrl = LocalUtil.getFullProfileImgPath(url, size);
			else
				convertedUrl = url;

			get(ctx, convertedUrl)
				.placeholder(R.drawable.icon_profile_img_empty)
				.dontAnimate()
				.into(ivUser);
		}
		else{
			ivUser.setImageResource(R.drawable.icon_profile_img_empty);
		}
	}

	public static void displayGif(Context context, String url, final ImageView gif){
		// Integer.MAX_VALUE as maxHeight means the view's height is never capped.
		displayGif(context, url, gif, null, Integer.MAX_VALUE);
	}

	public static void displayGif(Context context, String url, final ImageView gif, final View pb){
		displayGif(context, url, gif, pb, Integer.MAX_VALUE);
	}

	/**
	 * Loads the URL produced by CommonUtil.getGifUrl, with a thumbnail request for the original
	 * url that usually shows first. The thumbnail has a gray placeholder and no animation.
	 */
	public static void displayGif(Context context, String url, final ImageView ivGif, final View pb, final int maxHeight){
		if(ActivityUtil.isDestroyed(context) ||  ivGif==null) return;
		if(pb!=null) pb.setVisibility(View.VISIBLE);

		get(context, CommonUtil.getGifUrl(url))
						.thumbnail(get(context, url)
										.dontAnimate()
										.placeholder(R.color.gray3))
						.listener(new RequestListener<Object, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);

								//뷰 높이가 제한 높이보다 크면 제한 높이로 맞춘다.
								int vh = ivGif.getBottom() - ivGif.getTop();
								// The height is only ever reduced: with a 400px limit and a 600px
								// view, the layout height becomes 400, and a 300px view is left
								// alone.
								if(maxHeight < vh) {
                                    vh = maxHeight;
                                    ivGif.getLayoutParams().height = vh;
                                }

								return false;
							}
						})
						.into(ivGif);
	}

	/**
	 * Unlike get, this request applies BlurTransformation. SOURCE caching keeps only the unblurred
	 * download on disk, so the blur is computed again when the image is reloaded from disk.
	 */
	public static void displayBlur(Context context, String url, final ImageView iv, final View pb){
		if(ActivityUtil.isDestroyed(context) || iv== null) return;
		if(pb!=null) pb.setVisibility(View.VISIBLE);
		Glide.with(context)
						.load(url)
						.error(DEFAULT_ERROR_RES)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.transform(new BlurTransformation(context))
						.listener(new RequestListener<Object, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);
								return false;
							}
						})
						.into(iv);
	}

	/**
	 * Same blurred load as the URL variant, reading a local file instead.
	 */
	public static void displayBlur(Context context, File f, final ImageView iv, final View pb){
		if(ActivityUtil.isDestroyed(context) || iv==null) return;
		if(pb!=null) pb.setVisibility(View.VISIBLE);
		Glide.with(context)
						.load(f)
						.error(DEFAULT_ERROR_RES)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.transform(new BlurTransformation(context))
						.listener(new RequestListener<Object, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								if (pb != null)
									pb.setVisibility(View.GONE);
								return false;
							}
						})
						.into(iv);
	}

	/**
	 * The pixel size is computed from the first caller's context and reused on later calls,
	 * whatever context they pass.
	 */
	public static int getGifHeightDefaultMax_Px(Context context){
		if(maxGifHeight_px == -1) maxGifHeight_px = (int)DimUtil.getPxByDp(context, 400);
		return maxGifHeight_px;
	}
	
	/**
	 * Builds a linear fade from fully transparent to fully opaque over durationMillis. The caller
	 * still has to start it on a view.
	 */
	public static Animation getAniFadein(int durationMillis, Animation.AnimationListener listener){
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new LinearInterpolator());
		fadeImage.setAnimationListener(listener);
		
		return fadeImage;
	}

	/**
	 * Frees Glide's in-memory cache, doing nothing when the context is reported destroyed.
	 */
	public static void clearMemory(Context context){
		if(ActivityUtil.isDestroyed(context)) return;
		Glide.get(context).clearMemory();
	}

	/**
	 * Insert the Bitmap into MediaStore and return its path
	 * */
	private static String getTempFilePathFromBitmap(Context inContext, Bitmap inImage){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "tempCache", null);
		return path;
	}

	/**
	 * Return the URI path from TEMP Image Filepath
	 * */
	public static Uri getUriFromBitmap(Context context, Bitmap inImage){
		Uri uri = null;

		if(!CommonUtil.hasNull(context,inImage)) {
			String path = getTempFilePathFromBitmap(context, inImage);
			if(!StringUtil.isEmpty(path)) uri = Uri.parse(path);
		}


		return uri;
	}
}
