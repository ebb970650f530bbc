package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;

public class CaulyHelper {
    /**
     * Indexed by tryCount, so each retry uses the next code.
     */
    public final static String[] MESSAGE_AD = {"CAULY_APP_CODE_1","CAULY_APP_CODE_2","CAULY_APP_CODE_3"};

    /**
     * tryCount must be 0 to 2, the bounds of MESSAGE_AD. Tries 0 and 1 use the full native layout
     * with icon, title and text. Try 2 uses the other layout with only a main image.
     */
    public static void showNative(Context ctx, int tryCount, CaulyNativeAdViewListener listener) {
        CaulyAdInfo info;
        if (tryCount < 2) {
            info = new CaulyNativeAdInfoBuilder(MESSAGE_AD[tryCount]).layoutID(R.layout.activity_native_view)
                    .iconImageID(R.id.icon)          //아이콘 표현할 경우 layout 안에 존재하는 ImageView의 id (사용하지 않을 경우 0으로 지정)
                    .titleID(R.id.title)              //타이틀 표현할 경우 TextView의 id (사용하지 않을 경우 0으로 지정)
                    .textID(R.id.desc)
                    .mainImageID(R.id.mainImg)    //메인 이미지 표현할 경우 layout 안에 존재하는  ImageView의 id (사용하지 않을 경우 0으로 지정)
                    .mainImageOrientation(CaulyAdInfo.Orientation.LANDSCAPE)//이미지 방향 LANDSCAPE(가로),PORTRAIT(세로)
                    .adRatio("720x480")    //메인 이미지 화면 표현(이미지 비율을 변환) 디폴트 사이즈보다 큰 사이즈 지정 필요(너무 작은 사이즈일 경우 부분이 안짤릴수도 있음) - 옵션
                    .build();
        } else {
            info = new CaulyNativeAdInfoBuilder(MESSAGE_AD[tryCount]).layoutID(R.layout.activity_native_timead_view)
                    .mainImageID(R.id.mainImg)    //메인 이미지 표현할 경우 layout 안에 존재하는  ImageView의 id (사용하지 않을 경우 0으로 지정)
                    .mainImageOrientation(CaulyAdInfo.Orientation.LANDSCAPE)//이미지 방향 LANDSCAPE(가로),PORTRAIT(세로)
                    .adRatio("640x200")    //메인 이미지 화면 표현(이미지 비율을 변환) 디폴트 사이즈보다 큰 사이즈 지정 필요(너무 작은 사이즈일 경우 부분이 안짤릴수도 있음) - 옵션
                    .build();
        }

        CaulyNativeAdView nativeAd = new CaulyNativeAdView(ctx);
        nativeAd.setAdInfo(info);
        nativeAd.setAdViewListener(listener);
        nativeAd.request();
    }

    public static View getBottomBanner(Context ctx, CaulyAdViewListener listener) {
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder("CAULY_BANNER_APP_CODE")
                .effect("RightSlide")
                .bannerHeight("Fixed_50")
                .reloadInterval(120)
                .build();
        CaulyAdView javaAdView = new CaulyAdView(ctx);
        javaAdView.setAdInfo(adInfo);
        javaAdView.setAdViewListener(listener);
        return javaAdView;
    }

    /**
     * Returns null when inflating fails, so callers must handle a missing holder.
     */
    public static CaulyViewHolder getAdViewHolder(Context context, int layoutId, ViewGroup parent) {
        CaulyViewHolder holder = null;
        try {
            View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CaulyViewHolder(context, v);
        } catch (Exception e) {

        }
        return holder;
    }

    public static class CaulyViewHolder extends RecyclerView.ViewHolder {

        ViewGroup native_container;
        public CaulyViewHolder(Context context, View itemView) {
            super(itemView);
            native_container = (ViewGroup) itemView.findViewById(R.id.native_container);
        }

        public void show(final FragmentActivity activity, final CaulyNativeAdDTO adDTO, final RecyclerArrayAdapter<IViewType> adapter) {
            // Drops any earlier ad view so a reused holder shows only the new ad.
            native_container.removeAllViews();

            // Reset because the same DTO may be shown again after an earlier retry sequence.
            adDTO.tryCount = 0;
            adDTO.listener = new CaulyNativeAdViewListener() {

                @Override
                public void onReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, boolean isChargeableAd) {

                    adDTO.adView = caulyNativeAdView;
                    adDTO.adView.attachToView(native_container);
                }

                @Override
                public void onFailedToReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, int errorCode, String errorMsg) {
                    // Retries at most twice, so there are at most three requests, one per code.
                    // After the third failure the container stays empty.
                    if (adDTO.tryCount < 2) {
                        adDTO.tryCount++;
                        // The same listener is passed on so later failures keep counting on this
                        // DTO.
                        showNative(activity, adDTO.tryCount, adDTO.listener);
                    }
                }
            };

            showNative(activity, 0, adDTO.listener);
        }
    }

    public static class CaulyNativeAdDTO implements IViewType {
        public CaulyNativeAdView adView = null;
        public int tryCount = 0;
        public CaulyNativeAdViewListener listener = null;
        public CaulyNativeAdDTO() {}

        @Override
        public int getViewType() {
            // Must differ from the view types of the adapter's other items.
            return 7;
        }
    }
}
