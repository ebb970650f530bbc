/*
 * Supplies a lazily created singleton for native list ads, plus the row type and view holder that
 * place an ad in a RecyclerView. init only sets a flag, loadAd calls init if needed and resets
 * isLoaded, getIMNativeAdView returns null, and the holder hides its row.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <pre>
 * Class : IMNativeAdHelper
 * Description : 네이티브 광고 헬퍼
 * </pre>
 * 
 */
public class IMNativeAdHelper {

	private boolean isInit = false;
	public boolean isLoaded = false;

	private static volatile IMNativeAdHelper instance;

	/**
	 * The volatile field and the second null check inside the lock make concurrent first calls
	 * create a single instance.
	 */
	public static IMNativeAdHelper get() {
		if (instance == null) {
			synchronized (IMNativeAdHelper.class) {
				if (instance == null) {
					instance = new IMNativeAdHelper();
				}
			}
		}

		return instance;
	}

	public void init(Context context) {
		isInit = true;
	}

	public void loadAd(Context context) {
		if (!isInit) {
			init(context);
		}
		isLoaded = false;
	
	}

	public View getIMNativeAdView(Context context, LayoutInflater inflater, int layoutId, int ivThumId, int tvNameId) {
		return null;
	}

	/** an ad row of a list */
	public static class IMNativeAdDTO implements IViewType {
		@Override
		public int getViewType() {
			// Every ad row reports the fixed view type 8.
			return 8;
		}
	}

	/** view holder of an ad row; with no ad loaded it stays hidden */
	public static class VH_IMAd extends RecyclerView.ViewHolder {

		public VH_IMAd(View v) {
			super(v);
		}

		public void show(FragmentActivity activity, IMNativeAdDTO adDTO, RecyclerArrayAdapter<IViewType> adapter) {
			// GONE removes the row from layout, so it takes no space in the list.
			itemView.setVisibility(View.GONE);
		}
	}
}
