/*
 * Binds a grid of artist image cards, judged by the width math to be two columns, and drives the
 * image fragment's auto refresh. getView reuses rows through a ViewHolder and sizes each image to
 * the shared column width. It fills the avatar, name and counts, and wires taps to the activity's
 * viewer, comment list, like list and reaction request. When a dominant color and size are known,
 * the card height and a colored rounded placeholder are set before loading, and the placeholder is
 * cleared when the fade-in ends. Otherwise the height comes from the loaded bitmap.
 */
package io.bluemoon.activity.artistlist;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocalUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterImageList extends ArrayAdapter<ArtistImageDTO> {

	/**
	 * Column width in pixels: (screen width − 28dp) / 2, e.g. a 1080 px screen at density 3 gives
	 * (1080 − 84) / 2 = 498. Static, so all instances share the value computed by the most recent
	 * constructor.
	 */
	private static int width;
	private static int layoutId = R.layout.listitem_artist_image;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public class ViewHolder {
		FrameLayout vImgBg;
		ImageView butImage;
		ImageView ivPlayGif;
		ImageView ivUser;
		TextView tvUserName;
		View llComment;
		View llLike;
		TextView tvCommentCount;
		TextView tvLikeCount;
	}
	
	/**
	 * Placeholder style in pixels, set in the constructor: 4dp corner radius, 0.5dp stroke, light
	 * gray stroke color.
	 */
	int roundRadius;
	int strokeColor;
	int strokeWidth;
	
	private ArtistListBaseActivity activity;
	Fm_ImageList fm;
	/**
	 * The same ArrayList handed to ArrayAdapter, so getItemByImageIndex and the pager see the
	 * adapter's own data.
	 */
	public ArrayList<ArtistImageDTO> list;
	LayoutInflater inflater;
	
	public AdapterImageList(ArtistListBaseActivity activity, ArrayList<ArtistImageDTO> list, Fm_ImageList fm) {
		super(activity, layoutId, list);
		this.list = list;
		this.activity = activity;
		this.fm = fm;
		inflater = LayoutInflater.from(activity);
		
		width = (DimUtil.getScreenWidth(activity)-(int)DimUtil.getPxByDp(activity, 28))/2;
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, activity.getResources().getDisplayMetrics());
		roundRadius = (int) DimUtil.getPxByDp(activity, 4);
		strokeColor = Color.parseColor("#e2e2e2");
	}
	
	/**
	 * Linear scan by imageIndex; returns the first match, or null when none matches.
	 */
	public ArtistImageDTO getItemByImageIndex(long imageIndex){
		ArtistImageDTO item =  null;
		for(ArtistImageDTO dto : list){
			if(dto.imageIndex == imageIndex){
				item = dto;
				break;
			}
		}
		return item;
	}
	
	public List<ArtistImageDTO> getList() {
		return list;
	}
	/**
	 * Corner radius passed to getRoundedOptions for images without a dominant color.
	 */
	private final int radius = 2;
	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		
		// Paging applies only with more than 15 items and a fragment. For example, with 40 items,
		// positions 25 to 39 call startAutoRefresh unless a refresh is already running.
		if(fm != null && getCount()>15 && position > getCount()-15){		// for paging
			if(!fm.requestBundle.isRefreshing)
				fm.startAutoRefresh();
		}
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.vImgBg = (FrameLayout) convertView.findViewById(R.id.vImgBg);
			viewHolder.butImage = (ImageView) convertView.findViewById(R.id.butImage);
			viewHolder.ivPlayGif = (ImageView) convertView.findViewById(R.id.ivPlayGif);
			viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.llComment = convertView.findViewById(R.id.llComment);
			viewHolder.llLike = convertView.findViewById(R.id.llLike);
			viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
			viewHolder.tvLikeCount = (TextView) convertView.findViewById(R.id.tvLikeCount);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ArtistImageDTO dto = getItem(position);
		if(viewHolder != null && dto != null){

			// The play icon marks items with frames; both states are set because rows are
			// recycled.
			if(dto.hasFrame)
				viewHolder.ivPlayGif.setVisibility(View.VISIBLE);
			else
				viewHolder.ivPlayGif.setVisibility(View.GONE);
			
			viewHolder.butImage.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Opens the pager at the tapped position with the whole list, the fragment's
					// tag preset and its request state.
					activity.showViewPager(position, list, fm.tagPresetID, fm.requestBundle);
				}
			});
			
			String url = LocalUtil.getFullProfileImgPath(dto.commiterPfUrl, LocalUtil.Size.Medium);
			activity.setStartUserPageListener(viewHolder.ivUser, dto, true);
			imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());

			// A zero count hides the number instead of showing 0.
			if(dto.commentCount>0){
				viewHolder.tvCommentCount.setVisibility(View.VISIBLE);
				viewHolder.tvCommentCount.setText(String.valueOf(dto.commentCount));
			}else{
				viewHolder.tvCommentCount.setVisibility(View.GONE);
			}
			if(dto.likeCount>0){
				viewHolder.tvLikeCount.setVisibility(View.VISIBLE);
				viewHolder.tvLikeCount.setText(String.valueOf(dto.likeCount));
			}else{
				viewHolder.tvLikeCount.setVisibility(View.GONE);
			}
			
			// Both containers use the same listener, which branches on the clicked view's id.
			viewHolder.llComment.setOnClickListener(getListener(dto));
			viewHolder.llLike.setOnClickListener(getListener(dto));
			

			// Height is reset to wrap content first, since a recycled row keeps the height set for
			// its previous image.
			viewHolder.butImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.tvUserName.setText(dto.commiterName);
			if(dto.dominantColor != null && !dto.dominantColor.equals("")){
				// Prefixing FF gives an opaque ARGB value when dominantColor holds six hex digits.
				int color =  Color.parseColor("#FF"+dto.dominantColor);
				if (dto.width > 0 && dto.height > 0) {
					// Keeps the image's aspect ratio at column width in integer math, e.g. width
					// 498 and an 800x1200 image give 498*1200/800 = 747 px.
					int height = width * dto.height / dto.width;
					viewHolder.butImage.getLayoutParams().height = height;
					
					GradientDrawable preLoadingBg = new GradientDrawable();
					preLoadingBg.setCornerRadius(roundRadius);
					preLoadingBg.setStroke(strokeWidth, strokeColor);
					preLoadingBg.setColor(color);
					viewHolder.vImgBg.setBackgroundDrawable(preLoadingBg);
				}
				
				// Fade-in options built from the dominant color and 300; when the animation ends,
				// the colored background is cleared so only the image shows.
				imageLoader.displayImage(dto.getUrlThum(), viewHolder.butImage, AUIL_Options.getFadeInOptions(color, 300, new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						viewHolder.vImgBg.setBackgroundColor(Color.TRANSPARENT);
					}
				})); 
			}else{
				imageLoader.displayImage(dto.getUrlThum(), viewHolder.butImage, AUIL_Options.getRoundedOptions(activity, radius), new ImageLoadingListener() {
					@Override public void onLoadingStarted(String imageUri, View view) {}
					@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					// Without size data, the height is taken from the loaded bitmap's ratio, e.g.
					// a 600x400 bitmap at width 498 gives 332 px.
					@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
						if(view instanceof ImageView){
							int imageWidth = loadedImage.getWidth();
							int imageHeight = loadedImage.getHeight();
							int height = width*imageHeight/imageWidth;
							view.getLayoutParams().height = height;
						}
						
					}
					@Override public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
			
			// Tapping the numbers opens the comment or like-user list, while tapping the like
			// container sends a reaction instead.
			viewHolder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { activity.showCommentList(dto); }
			});
			viewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { activity.showLikeUserList(dto); }
			});
			
		}

		return convertView;
	}
	
	/**
	 * Comment taps open the comment list. Like taps first pass logonCheck, then build a ReportDTO
	 * with the artist ID, this image's index and the like-picture reaction, and hand it to the
	 * activity along with the fragment.
	 */
	private View.OnClickListener getListener(final ArtistImageDTO dto){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if(viewId == R.id.llComment){
					activity.showCommentList(dto);
				}else if(viewId == R.id.llLike){
					if(MainUserCtrl.getInstance().logonCheck(activity)){
						ReportDTO receiver = new ReportDTO();
						receiver.artistID = activity.getArtistID();
						receiver.num = dto.imageIndex;
						receiver.reaction = Reaction.G_Like_Picture;
				
						activity.requestPictureCommentReaction(receiver, fm);
					}
				}
			}
		};
	}
}
