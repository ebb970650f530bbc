/*
 * Point-charging screen where a logged-in user earns points from one of three ad sources: the
 * NASWall offerwall, a Tapjoy offerwall placement, or a UnityAds reward video. onCreate wires four
 * image buttons to this activity's click handler, then starts UnityAds and Tapjoy; the lifecycle
 * hooks keep both SDKs bound to the current activity. The static flags isUnityAdsInit and
 * isTapjoyInit are shared by every instance and are set only from SDK callbacks, so later screens
 * can skip re-initialising. NASWall and Tapjoy both receive the same user key, built by joining
 * userIndex, artist id and device id with "___". A completed, unskipped UnityAds video is reported
 * to the server through RequestData.
 */
package io.bluemoon.activity.point;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nextapps.naswall.NASWall;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DeviceID;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;

import java.util.Hashtable;

public class SV2016PointStationActivity extends FandomBaseActivity implements View.OnClickListener, IUnityAdsListener
{
    /**
     * Starts the station only when the main user is logged on, and returns whether it did. The
     * fandom info DTO is put into the bundle first and the caller's extras are copied over it, so
     * a caller entry under the same key replaces it.
     */
    public static boolean startActivityOnLogon(FandomBaseActivity activity, Bundle bdl)
    {
        boolean isStart = false;
        if(MainUserCtrl.getInstance().isLogon())
        {
            Bundle newBdl = new Bundle();
            newBdl.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
            if(bdl!=null)
                newBdl.putAll(bdl);
            CommonUtil.startActivity(activity, SV2016PointStationActivity.class, newBdl);
            isStart = true;
        }

        return isStart;
    }

    /**
     * Same launch as startActivityOnLogon but with no logon check.
     */
    public static void startActivity(FandomBaseActivity activity, Bundle bdl)
    {
        Bundle newBdl = new Bundle();
        newBdl.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        if(bdl!=null)
            newBdl.putAll(bdl);
        CommonUtil.startActivity(activity, SV2016PointStationActivity.class, newBdl);
    }

    public SV2016PointStationActivity()
    {
        super(R.layout.activity_sv_2016_point_station);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.chargePlace));

        initView();
        // initUnityAds is passed this activity as its listener, so onVideoCompleted and the fetch
        // callbacks below receive UnityAds events.
        initUnityAds(this, this);
        initTapjoy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // initUnityAds is public and static, so another activity may have set up UnityAds; these
        // calls re-point the SDK at this activity and listener each time it resumes.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tapjoy is told of start and stop so it can track the activity session; stop is reported
        // before super.onStop.
        Tapjoy.onActivityStart(this);
    }

    @Override
    public void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    ImageView buttons[];
    private void initView()
    {
        // All four charge buttons share this activity as their OnClickListener; onClick tells them
        // apart by view id.
        buttons = new ImageView[4];
        buttons[0] = (ImageView)findViewById(R.id.btnCharge1);
        buttons[1] = (ImageView)findViewById(R.id.btnCharge2);
        buttons[2] = (ImageView)findViewById(R.id.btnCharge3);
        buttons[3] = (ImageView)findViewById(R.id.btnCharge4);

        for(ImageView v : buttons)
        {
            v.setOnClickListener(this);
        }
    }

    /**
     * If any of the four permissions is missing, all four are requested together with request code
     * 0 and the method returns without opening the wall, so this call does not retry after the
     * user answers.
     */
    private void openNAS()
    {
        //## Permission Check
        Activity lifeCycleActivity = this;
        if(lifeCycleActivity!=null) {
            if (ContextCompat.checkSelfPermission(lifeCycleActivity, android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(lifeCycleActivity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(lifeCycleActivity, android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(lifeCycleActivity, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

            } else {
                ActivityCompat.requestPermissions(lifeCycleActivity,
                        new String[]{android.Manifest.permission.INTERNET, android.Manifest.permission.READ_PHONE_STATE
                                , android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.GET_ACCOUNTS}, 0);
                return;
            }

            // Example key: userIndex 42, artist id 7 and device id "abc" give "42___7___abc";
            // initTapjoy and initOfferWall build the same format.
            String userID = MainUserCtrl.getInstance().userInfo.userIndex + "___" + getArtistID() + "___" + DeviceID.get();
            NASWall.open(lifeCycleActivity, userID);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();


        // logonCheck(this, true) gates every button, so nothing opens for a user who is not logged
        // on; btnCharge4 has no action.
        if(MainUserCtrl.getInstance().logonCheck(this, true))
        {
            if(id == R.id.btnCharge1)
            {
                openNAS();
            }
            else if(id == R.id.btnCharge2)
            {
                //#### Tapjoy
                callShowOffers();
            }
            else if(id == R.id.btnCharge3)
            {
                //#### UnityAds
                showUnityAds(this);
            }
            else if(id == R.id.btnCharge4)
            {

            }
        }
    }

    /**
     * Debug mode is switched off on every call. UnityAds.init runs whenever isUnityAdsInit is
     * false, and that flag turns true only in onFetchCompleted, so each call before a successful
     * fetch initialises again. The listener is set after init in either case.
     */
    public static void initUnityAds(Activity activity, IUnityAdsListener listener)
    {
        UnityAds.setDebugMode(false);

        if(!isUnityAdsInit)
        {
            UnityAds.init(activity, activity.getString(R.string.UNITY_ADS_GAME_ID), listener);
        }
        UnityAds.setListener(listener);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * Only a video watched to the end is reported, tagged "sv2016" and "UnityAds" with the same
     * user, artist and device values as the user key; the server reply is not read.
     */
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        if(!skipped) {
            RequestData.get().request(InitUrlHelper.showVideo("sv2016", "UnityAds", MainUserCtrl.getInstance().userInfo.userIndex, getArtistID(), DeviceID.get()),
                    new RequestDataListener() {
                        @Override
                        public void OnDownloadComplete(String result, String rawJson) {

                        }
                    });
        }
    }

    @Override
    public void onFetchCompleted() {
        // Records a successful ad fetch so later initUnityAds calls skip init.
        isUnityAdsInit = true;
    }

    @Override
    public void onFetchFailed() {
        // A failed fetch clears the flag, so the next initUnityAds call initialises again.
        isUnityAdsInit = false;
    }

    /**
     * Static, so the state survives across activity instances for the life of the process.
     */
    public static boolean isUnityAdsInit = false;
    /**
     * Shows the video only when UnityAds reports it can show and the "video" zone is selected;
     * otherwise the user sees a toast. Any exception from the SDK is logged and swallowed.
     */
    public static void showUnityAds(Activity activity)
    {
        try
        {
            if (UnityAds.canShow() && UnityAds.setZone("video"))
            {
                UnityAds.show();
            } else
            {
                Toast.makeText(activity, activity.getString(R.string.unityAdsCannotShow), Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ignore)
        {
            Log.i("SV2016", "UnityAds Show Failed");
        }
    }


    private void initTapjoy()
    {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Tapjoy connect options take string values, so logging is turned off with the string
        // "false".
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

        final String userData = MainUserCtrl.getInstance().userInfo.userIndex + "___" + getArtistID() + "___" + DeviceID.get();

        // The user id is set before connecting and again in onConnectSuccess, so Tapjoy holds it
        // whether or not connect runs.
        Tapjoy.setUserID(userData);
        // connect runs only while isTapjoyInit is false; onConnectSuccess sets it true, so later
        // screens skip connecting.
        if (!isTapjoyInit)
        {
            Tapjoy.connect(getApplicationContext(), getString(R.string.TAPJOY_KEY), connectFlags, new TJConnectListener() {

                @Override
                public void onConnectSuccess() {
                    /*
                     * The call was successful.
                     */
                    Tapjoy.setUserID(userData);

                    isTapjoyInit = true;
                }

                @Override
                public void onConnectFailure() {
                    /*
                     * The call failed.
                     */
                    isTapjoyInit = false;
                }
            });
        }
    }

    public static boolean isTapjoyInit = false;
    private TJPlacement offerwallPlacement = null;
    private final String TAPJOY_PLACEMENT = "fandom";
    /**
     * A new placement is created and requested on each call. The progress dialog opened here is
     * dismissed in onRequestSuccess or onRequestFailure, and the offerwall opens only when
     * onContentReady fires. If no content is available, the dialog closes and only a log line is
     * written.
     */
    private void initOfferWall()
    {
        String userID = MainUserCtrl.getInstance().userInfo.userIndex + "___" + getArtistID() + "___" + DeviceID.get();
        Tapjoy.setUserID(userID);
        // To get an instance of an offerwall placement, use the following code.
        DialogUtil.getInstance().showProgressDialog(this, R.string.tapjoyLoadComplete);
        offerwallPlacement = new TJPlacement(this, TAPJOY_PLACEMENT, new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                /*
                 * Check to see if there is an offerwall available.
                 */
                L.p("onRequestSuccess for placement " + placement.getName());
                if (!placement.isContentAvailable()) {
                    L.p("No Offerwall content available");
                }

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                L.p("Offerwall error: " + error.message);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.i("SV2016Activity", "onContentReady for placement " + placement.getName());
                L.p("Offerwall request success");
                // The offerwall is opened as soon as its content is ready, with no further user
                // action.
                placement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.i("SV2016Activity", "onContentShow for placement " + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.i("SV2016Activity", "onContentDismiss for placement " + placement.getName());
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                Log.d("SV2016", "onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                Log.d("SV2016", "onRewardRequest");
            }
        });
        // The video listener's callbacks have empty bodies.
        offerwallPlacement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement tjPlacement) {

            }

            @Override
            public void onVideoError(TJPlacement tjPlacement, String s) {

            }

            @Override
            public void onVideoComplete(TJPlacement tjPlacement) {

            }
        });

        offerwallPlacement.requestContent();
    }

    private void callShowOffers()
    {
        // The check asks the SDK whether it is connected rather than reading isTapjoyInit; when it
        // is not, a toast replaces the offerwall.
        if (Tapjoy.isConnected())
        {
            initOfferWall();
        } else
        {
            Toast.makeText(this, getString(R.string.showTapjoyFailed), Toast.LENGTH_SHORT).show();
        }
    }
}
