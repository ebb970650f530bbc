/*
 * Keeps a process-wide singleton that throttles interstitial ads with a counter stored in the
 * adPreferences shared preferences. checkWithShowInterstitialAd counts each call. Once the count
 * passes a stored limit, a random draw decides whether to show an ad, and its odds improve with
 * each extra call. Showing an ad resets the counter to 0, and the display itself is delegated to
 * InterstitialBundle.
 */
package io.bluemoon.ad;

import android.app.Activity;
import android.content.Context;

import io.bluemoon.utils.CommonUtil;

import java.util.Random;

public class AdManager {

    private static AdManager _instance = null;
    Activity activity;

    private AdManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    static public AdManager getInstance() {
        if(_instance == null) {
            _instance = new AdManager();
        }
        return _instance;
    }

    public void getAdPreferences(Activity activity) {

    }

    public Object getSp(Context context,String key,Object defaultValue) {
        return CommonUtil.
                getSharedPreferences(context, "adPreferences", key, defaultValue);
    }

    public void setSp(Context context,String key,Object value) {
        CommonUtil.
                setSharedPreferences(context,"adPreferences", key, value);
    }

    public void bindAd(Activity activity) {
    }

    public void interstitialAdShow(Activity activity) {
        InterstitialBundle.getInstance().show(activity);
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public int getLimitForShowInterstitialAd(Activity activity) {
        // The limit defaults to 7 when nothing is stored under limitForInterstitialAdShow.
        return (int)getSp(activity, "limitForInterstitialAdShow", 7);
    }

    public void checkWithShowInterstitialAd(Activity activity) {
        int chargeForInterstitialAdShow =
                (int)getSp(activity, "chargeForInterstitialAdShow", 0);
        chargeForInterstitialAdShow++;
        setSp(activity, "chargeForInterstitialAdShow", chargeForInterstitialAdShow);
        // Example with a limit of 7: calls 1 to 7 never show an ad, and the 8th and later calls go
        // to the random draw.
        boolean isShow = chargeForInterstitialAdShow > getLimitForShowInterstitialAd(activity);
        isShow = isShow? getRandomShow(chargeForInterstitialAdShow):false;
        if(isShow) {
            interstitialAdShow(activity);
            setSp(activity, "chargeForInterstitialAdShow", 0);
        } else {
            setSp(activity, "chargeForInterstitialAdShow", chargeForInterstitialAdShow);
        }
    }

    private boolean getRandomShow(int chargeForInterstitialAdShow) {
        boolean isShow = false;
        int baseNumber = 5;
        // The odds are 1 in max(1, 5 - (count - limit)). With a limit of 7, count 8 gives 1 in 4
        // and count 9 gives 1 in 3. From count 11 the range is 1, so nextInt returns 0 and the ad
        // shows.
        int plusNumber = chargeForInterstitialAdShow-getLimitForShowInterstitialAd(activity);
        int number = baseNumber-plusNumber;
        if(number < 1) {
            number = 1;
        }
        Random ran = new Random();
        int randomNubmer = ran.nextInt(number);
        isShow = (randomNubmer == 0);
        return isShow;
    }

}
