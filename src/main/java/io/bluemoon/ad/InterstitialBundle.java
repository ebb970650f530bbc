/*
 * Holds a singleton that loads and shows an AdMob interstitial for whichever activity last called
 * show. show resets the per-cycle state and starts step "first". showByStep requests an ad at most
 * once per step name within a cycle, and a load failure retries once under step "admob". The ad is
 * built and loaded on the UI thread and displayed as soon as it finishes loading.
 */
package io.bluemoon.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.bluemoon.utils.LocaleUtil;

import java.util.HashMap;

public class InterstitialBundle {

    private boolean isDebug = false;

    private static InterstitialBundle _instance = null;
    private Activity activity;

    /**
     * Counts showByStep calls since the last show, which resets it to 0.
     */
    private int showCount;
    private LocaleUtil.Country countryCode = null;

    /**
     * Records which step names have already requested an ad in the current cycle; it is cleared
     * when step "first" begins.
     */
    HashMap<String, Boolean> adCall = new HashMap<String, Boolean>();

    private InterstitialBundle() {

    }

    static public InterstitialBundle getInstance() {
        if(_instance == null) {
            _instance = new InterstitialBundle();
        }
        return _instance;
    }

    public void show(Activity activity) {
        if(activity != null) {
            if (isDebug) {
                System.out.println("전면광고 호출 시작");
            }
            this.activity = activity;
            // The activity and country code are stored before any step runs, because showByStep
            // and adMob read them; showByStep needs countryCode to be set.
            countryCode = LocaleUtil.getRealCountryCode(activity);

            showCount = 0;
            showByStep("first");
        }
    }

    public void showByStep(String step) {
        showCount++;
        if(step.equals("first")) {
            adCall.clear();
        }

        // A repeated step name is ignored, so each cycle makes at most two load attempts: "first"
        // and, after one failure, "admob". A second failure calls showByStep("admob") again and
        // stops here.
        if(adCall.get(step) == null) {
            adCall.put(step, true);
            String lottery = countryCode.name()+"_interstitial_"+showCount;
            adMob();
        }
    }

    private InterstitialAd interstitial;
    private void adMob() {
        if (isDebug) {
            System.out.println("애드몹 광고 호출");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The InterstitialAd is created once, using the activity current at that first
                // call, and then reused. The listener is replaced on every call so callbacks reach
                // the current cycle.
                if (interstitial == null) {
                    interstitial = new InterstitialAd(InterstitialBundle.this.activity);
                    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (isDebug) {
                            System.out.println("애드몹 받기 실패");
                        }
                        showByStep("admob");
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitial != null) {
                            // The ad is shown directly from the load callback, so it appears as
                            // soon as loading completes.
                            interstitial.show();
                        }
                        if (isDebug) {
                            System.out.println("애드몹 받기 성공");
                        }
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });
    }
}
