/*
 * Wraps a loaded Facebook native ad as a list item and binds it into a RecyclerView row.
 * FBNativeAdDTO carries the NativeAd into a RecyclerArrayAdapter of IViewType items.
 * VH_FBAd.create inflates a row layout, and the constructor looks up its views. show fills those
 * views, loads the images with Glide and registers the click area with the ad. The optional remove
 * button asks for confirmation, records the ad's code through DBHandler and then removes the DTO
 * from the adapter.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.facebook.ads.NativeAd;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ViewSize;
import io.bluemoon.utils.ViewUtil;

public class FBNativeAdHelper {
	public static String PLACE_JUST_LOAD = "JUST_LOAD";
	public static String PLACE_TIME_LINE_SNS = "TIME_LINE_SNS";
	public static String PLACE_TIME_LINE_DETAIL = "TIME_LINE_DETAIL";
	public static String PLACE_SCHEDULE_DAY_DIALOG = "SCHEDULE_DAY_DIALOG";
	
	public static int LOAD_TYPE_PRE_LOADED = 0;
	public static int LOAD_TYPE_FROM_WEB = 1;
	
	private static long lastLoadedTime_ms = -1L;
	
	public static class FBNativeAdDTO implements IViewType{
		public NativeAd nativeAd;
		
		@Override
		public int getViewType() {
			// The fixed type 4 is what separates ad rows from other IViewType items in the same
			// adapter, so it must not equal another item type's value.
			return 4;
		}
		
		/**
		 * Gets its result from the hash of the ad's id, or -1 when nativeAd is null or getId
		 * throws. This code is the value stored when the user rejects the ad.
		 */
		public int getAdCode(){
			int adCode = -1;
			try {
				adCode = nativeAd.getId().hashCode();
			} catch (Exception e) {}
			return adCode;
		}
	}
	
	
	
	public static class VH_FBAd extends RecyclerView.ViewHolder {
		ViewSize imageViewSize = new ViewSize();
		
		public ImageView ivAdIcon;
		ImageView ivAdScreenShot;
		public View butClickArea;
		TextView tvAdTitle;
		TextView tvAdDescription;
		View butRemoveAd;
		
		
		public VH_FBAd(Context context, View v) {
			super(v);
			
			// Width stored under "VS_TimeLineMain", or -1 when nothing is saved. It is handed to
			// ViewUtil.setViewHeight when the screenshot is sized.
			this.imageViewSize.width = CommonUtil.getSharedPreferences(context, "VS_TimeLineMain", -1);
			
			// The icon, title and click area are used without null checks in show, so every row
			// layout must contain them. The screenshot, description and remove button are optional
			// and are null-checked there.
			this.ivAdIcon = (ImageView) v.findViewById(R.id.ivAdIcon);
			this.butClickArea = v.findViewById(R.id.butClickArea);
			
			this.ivAdScreenShot = (ImageView) v.findViewById(R.id.ivAdScreenShot);
			this.tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);
			this.tvAdDescription = (TextView) v.findViewById(R.id.tvAdDescription);
			
			this.butRemoveAd = v.findViewById(R.id.butRemoveAd);
		}
		
		
		/**
		 * Returns null if inflating or binding throws, so callers must handle a null holder.
		 */
		public static VH_FBAd create(Context context, int layout_id, ViewGroup parent){
			VH_FBAd vh = null;
			try {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View v = layoutInflater.inflate(layout_id, parent, false);

				vh = new VH_FBAd(context, v);
			} catch (Exception e) {}


			return vh;
		}
		
		public void show(final FragmentActivity activity, final FBNativeAdDTO adDTO, final RecyclerArrayAdapter<IViewType> adapter){
			// Only activity and adDTO are checked here; adDTO.nativeAd is dereferenced below, so
			// it must be non-null.
			if(CommonUtil.hasNull(activity, adDTO)){ return; }
			
			if(ivAdScreenShot != null){
				// Passes the cover image's width and height, the stored row width and the key
				// "VS_TimeLineNativeAd" to set the screenshot's height before the image loads.
				ViewUtil.setViewHeight(activity, this.ivAdScreenShot, this.imageViewSize, "VS_TimeLineNativeAd", adDTO.nativeAd.getAdCoverImage().getWidth(), adDTO.nativeAd.getAdCoverImage().getHeight());
				GlideHelper.display(activity, adDTO.nativeAd.getAdCoverImage().getUrl() , this.ivAdScreenShot);
			}
			
			if(tvAdDescription != null ){
				this.tvAdDescription.setText(adDTO.nativeAd.getAdBody());
			}
			
			if(this.butRemoveAd != null){
				this.butRemoveAd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.deleteAdConfirm, false, new Fm_Dlg_Default.DlgYesNoListener() {
							@Override
							public void OnClick_Yes(Fm_Dlg_Default dlg) {
								// Stores the ad's code in the reject table before the item leaves
								// the adapter. That code is -1 when the id could not be read.
								DBHandler.getInstance().insertRejectTimelineAd(adDTO.getAdCode());
								adapter.remove(adDTO);
							}
							
							@Override
							public void OnClick_No(Fm_Dlg_Default dlg) {}
						});
					}
				});
			}
			
			GlideHelper.display(activity, adDTO.nativeAd.getAdIcon().getUrl() , this.ivAdIcon);
			this.tvAdTitle.setText(adDTO.nativeAd.getAdTitle());
			// Hands the click area to the Facebook SDK, which then handles clicks on that view.
			adDTO.nativeAd.registerViewForInteraction(this.butClickArea);
		}
	}

}
