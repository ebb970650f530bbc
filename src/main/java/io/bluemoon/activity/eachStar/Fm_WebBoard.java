package io.bluemoon.activity.eachStar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import io.bluemoon.activity.point.SV2016PointStationActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DeviceID;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.StoryLink;
import io.bluemoon.utils.ViewUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class Fm_WebBoard extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Loaded just before an outside URL, so onKeyDown can recognise this entry in the back history
     * and step over it.
     */
    private static String URL_BLANK = "about:blank";

    /**
     * The WebView's default user agent plus an app suffix, without any session part; loadUrl
     * appends the current session id to it on each call.
     */
    private String userAgentString;
    private WebView webView;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Set by loadUrlFromOutside and cleared again when the next page starts loading.
     */
    private boolean moveTabOnPageStarted = false;
    /**
     * One-shot flag: onResume consumes it, so exactly one resume skips the reload.
     */
    private boolean preventReloadOnResume = false;

    /**
     * Set only by newHomeInstance; it changes resume behaviour, padding, back handling and how
     * write.php links are routed.
     */
    private boolean isHomeData = false;
    /**
     * First page to show; if it is still null in initViews, the default board URL is stored here,
     * and reinit and goToLanding return to it.
     */
    private String startUrl = null;

    /**
     * Last URL passed to loadUrl or seen by shouldOverrideUrlLoading.
     */
    public String nowUrl = null;

    private Dialog unityDlg = null;
    /**
     * Set by the page through the bridge's actShare; read and cleared on the next onResume of a
     * non-home board.
     */
    private boolean isShowAds = false;

    public Fm_WebBoard() {
        super(R.layout.fm_web_board);
    }

    /**
     * Builds a home-mode board that loads the given URL instead of the default free board.
     */
    public static Fm_WebBoard newHomeInstance(String startUrl) {
        Fm_WebBoard fragment = new Fm_WebBoard();
        fragment.isHomeData = true;
        fragment.startUrl = startUrl;

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag here limits the skip to one resume; for example, after viewImage opens
        // the zoom screen, returning leaves the page as it was, but the resume after that reloads.
        if (preventReloadOnResume) {
            preventReloadOnResume = false;
        } else {
            if (isHomeData) {
                // do nothing
            } else {
                // The flag is cleared after the dialog is built, so one actShare call gives at
                // most one ad prompt.
                if(isShowAds) {
                    showUnityAds();
                    isShowAds = false;
                }

                reload();
            }
        }
    }

    /**
     * Builds a dialog whose frame starts an ad and whose close button dismisses it, then registers
     * an ad listener. If an ad is ready and the dialog is not yet showing, it is shown at once;
     * otherwise onFetchCompleted shows it later. An unskipped video is reported to the server with
     * the user index, artist ID and device ID, and the dialog is dismissed when the request
     * completes.
     */
    private void showUnityAds() {
        View rootView = ViewUtil.inflaterView(getRealActivity(), R.layout.fm_dlg_ask_unityads);
        FrameLayout fl = (FrameLayout) rootView.findViewById(R.id.flUnityAdsDlg);
        ImageView btnCloseUnityAds = (ImageView) rootView.findViewById(R.id.btnCloseUnityAds);

        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV2016PointStationActivity.showUnityAds(getRealActivity());
            }
        });

        // The dialog is stored in the field before the close listener is set, because that
        // listener reads unityDlg when it is clicked.
        unityDlg = DialogUtil.getInstance().createCustomDialog(getContext(), rootView, true);

        btnCloseUnityAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unityDlg.isShowing()) {
                    unityDlg.dismiss();
                }
            }
        });

        if (unityDlg != null) {
            SV2016PointStationActivity.initUnityAds(getRealActivity(), new IUnityAdsListener() {
                @Override
                public void onHide() {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoCompleted(String rewardItemKey, boolean skipped) {
                    // A skipped video sends no report and leaves the dialog open.
                    if (!skipped) {
                        RequestData.get().request(InitUrlHelper.showVideo("sv2016", "UnityAds", MainUserCtrl.getInstance().userInfo.userIndex, getRealActivity().getArtistID(), DeviceID.get()), new RequestDataListener() {

                            @Override
                            public void OnDownloadComplete(String result, String strJson) {
                                unityDlg.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onFetchCompleted() {
                    // Shows the dialog when an ad becomes ready after the listener was registered.
                    unityDlg.show();
                }

                @Override
                public void onFetchFailed() {

                }
            });

            // The isShowing check keeps the dialog from being shown a second time if the fetch
            // callback already showed it.
            if (UnityAds.canShow() && (!unityDlg.isShowing())) {
                unityDlg.show();
            }
        }
    }

    @Override
    public void initViews(LayoutInflater inflater, View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        // The suffix marks requests as coming from the app's WebView.
        userAgentString = webView.getSettings().getUserAgentString() + "FandomWebView;";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientClass());
        webView.setWebChromeClient(new WebChromeClientClass());

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setEnabled(true);

        if (getRealActivity() != null) {
            // The page's JavaScript reaches the WebViewBridge methods under the name "android".
            webView.addJavascriptInterface(new WebViewBridge(getRealActivity(), webView), "android");

            if (getRealActivity().addIsShown()) {
                swipeLayout.setPadding(0, 0, 0, (int) DimUtil.getPxByDp(getRealActivity(), 50));

            } else {
                swipeLayout.setPadding(0, 0, 0, (int) DimUtil.getPxByDp(getRealActivity(), 0));
            }
        }

        // The computed default is kept in startUrl, so reinit and goToLanding later return to the
        // same board.
        if (startUrl == null) {
            startUrl = getDefaultUrl();
            loadUrl(startUrl);

        } else {
            loadUrl(startUrl);
        }

        if (isHomeData) {
            float topHeightUI = getContext().getResources().getDimension(R.dimen.data_top_ui_height);
            float bottomHeightUI = getContext().getResources().getDimension(R.dimen.data_bottom_ui_height);

            // setPadding sets all four sides, so this replaces the bottom-only padding set above.
            swipeLayout.setPadding(0, (int) topHeightUI, 0, (int) bottomHeightUI);
        }
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        reload();
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) super.getActivity();
    }

    /**
     * Always opens the default free board, even when the fragment started from a different
     * startUrl.
     */
    public void tabReselected() {
        loadUrl(getDefaultUrl());
    }

    /**
     * Reloads through loadUrl rather than WebView.reload, so the current session headers go with
     * the request. It does nothing before initViews or before any page has a URL.
     */
    public void reload() {
        if (webView == null) {
            return;
        }

        if (webView.getUrl() == null) {
            return;
        }

        loadUrl(webView.getUrl());
    }

    /**
     * Reads the session id on every call, so a login change applies to the next load. For example,
     * with session id abc, the user agent ends in "FandomWebView;JSESSIONID=abc;", the Cookie
     * header is "JSESSIONID=abc" and the sessionID header is "abc".
     */
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }

        nowUrl = url;

        webView.getSettings().setUserAgentString(userAgentString + "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID() + ";");

        // Cookie 얻기
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Cookie", "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID());
        extraHeaders.put("sessionID", MainUserCtrl.getInstance().getSessionID());
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Builds the free board URL for the current artist with a first_load parameter; it needs an
     * attached activity for the artist ID.
     */
    public String getDefaultUrl() {
        String url = null;

        url = "http://v4.starboard.example/bbs/board.php?artistID=" + getRealActivity().getArtistID() + "&bo_table=free&first_load=true";

        return url;
    }

    /**
     * When the view exists, a blank page is loaded first, so the history gets a blank entry
     * between the old page and the new URL. The flags stop the next resume from reloading over it.
     * Before the view exists, the URL becomes startUrl for initViews.
     */
    public void loadUrlFromOutside(EachStarActivity eachStarActivity, String url) {
        if (webView != null) {
            webView.loadUrl(URL_BLANK);
            loadUrl(url);
            moveTabOnPageStarted = true;
            preventReloadOnResume = true;

        } else {
            // the board is not shown yet: it starts from the url
            startUrl = url;
        }
    }

    /**
     * Clears the back history and then returns to startUrl; webView must already be set by
     * initViews.
     */
    public void reinit() {
        webView.clearHistory();
        loadUrl(startUrl);
    }

    /**
     * Returns true only when back was handled by the page history, leaving other back handling to
     * the caller. Outside home mode, a blank entry just before the current one is skipped. For
     * example, with history [board, blank, post] at index 2, entry 1 is blank, so goBack runs
     * twice and lands on board.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            ret = true;

            if (!isHomeData) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                String stackUrl;
                stackUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();

                // skip the blank page inserted by loadUrlFromOutside
                if (URL_BLANK.equals(stackUrl)) {
                    webView.goBack();
                }

                webView.goBack();
            } else {
                webView.goBack();
            }
        }

        return ret;
    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The page's JavaScript calls these methods off the UI thread, so most of them post their UI
     * work through runOnUiThread.
     */
    private class WebViewBridge {
        private WebView mAppView;
        private Activity mContext;

        public WebViewBridge(Activity activity, WebView view) {
            mAppView = view;
            mContext = activity;
        }

        /**
         * 이미지 줌뷰 실행
         */
        @JavascriptInterface
        public void viewImage(String url) {
            // Set before the zoom screen opens, so coming back to this fragment does not reload
            // the page.
            preventReloadOnResume = true;
            final Bundle b = new Bundle();
            b.putString("url", url);

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CommonUtil.startActivity((FragmentActivity) mContext, ImageZoomViewActivity.class, b);
                }
            });
        }

        @JavascriptInterface
        public void showUserPage(int userIndex, String imgUrl, String nickName) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Opens the profile screen for the user the page selected, using the current
                    // artist.
                    UserPageActivity.startUserPage((FragmentActivity) mContext, userIndex, imgUrl, nickName, false, getRealActivity().getArtistID());
                }
            });
        }

        /**
         * @param type : string, kakao, kakaostory, more 중에 하나값 <br/>
         *             string : 순수 텍스트만 <br/>
         *             kakao : 카카오톡 처리 <br />
         *             kakaostory : 카카오스토리 처리 <br />
         *             more : 공유 커스텀 리스트 <br/>
         * @param text : 공유 텍스트 <br/>
         * @param url  : 공유 URL <br/>
         * @param img  : 공유 이미지 <br />
         */
        @JavascriptInterface
        public void share(final String type, final String text, final String url, final String img) {
            // "string" does nothing. "kakao" and "more" send plain text in the form "text : url".
            // "kakaostory" opens a story link with the text and URL on two lines, a title and an
            // optional image, or shows a toast when that intent is not available. Any other type
            // does nothing.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Context context = getRealActivity();

                    switch (type) {
                        case "string":
                            // ignore
                            break;

                        case "kakao":
                            String sharePlainWithURL = text + " : " + url;
                            SNSShareHelper.getInstance().sharePlainTextForKakaoTalk(context, sharePlainWithURL);
                            break;

                        case "kakaostory":
                            StoryLink storyLink = StoryLink.getLink(context);
                            if (storyLink.isAvailableIntent()) {
                                Map<String, Object> urlInfo = new HashMap<String, Object>();
                                urlInfo.put("title", text);
                                // The image is added as a one-element array only when the page
                                // passes one.
                                if (img != null)
                                    urlInfo.put("imageurl", new String[]{img});
                                storyLink.openKakaoLink(getRealActivity(), text + "\n" + url, context.getPackageName(),
                                        CommonUtil.getVersion(context), getString(R.string.app_name), "UTF-8", urlInfo);
                            } else {
                                DialogUtil.getInstance().showToast(context, R.string.doNotInstallKakaoStory);
                            }
                            break;

                        case "more":
                            String sharePlainWithoutURL = text + " : " + url;
                            SNSShareHelper.getInstance().sharePlainText(context, sharePlainWithoutURL, null);
                            break;
                    }

                }
            });
        }

        @JavascriptInterface
        public void alertLogin() {
            // Checks that the fragment is attached before posting, because getRealActivity is
            // called again inside the runnable.
            if (getRealActivity() != null) {
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MainUserCtrl.getInstance().logonCheck(getRealActivity());
                    }
                });
            }
        }

        @JavascriptInterface
        public void showToast(final String toastMsg) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DialogUtil.getInstance().showToast(mContext, toastMsg);
                }
            });
        }

        @JavascriptInterface
        public void openInDefaultBrowser(final String url) {
            // Starts a browsable VIEW intent for the URL directly from the bridge call, without
            // posting to the UI thread.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void goToLanding() {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clearing the history first means back cannot return to the pages left
                    // behind.
                    webView.clearHistory();
                    loadUrl(startUrl);
                }
            });
        }

        @JavascriptInterface
        public void actShare() {
            // Only sets the flag; the ad dialog appears on the next onResume of a non-home board.
            isShowAds = true;
        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the URL was handled here and must not be
            // loaded in the page.
            boolean isIntercepted = true;

            nowUrl = url;

            // Write pages open in a separate activity. Non-home boards always do this. Home boards
            // do it only when startUrl starts with the fan-fiction or fan-art board prefix; for
            // any other home board the link is intercepted and nothing opens.
            if (url.contains("write.php")) {
                if (!isHomeData) {
                    BoardWebViewActivity.startActivity(getRealActivity(), getString(R.string.tab_board), url, getRealActivity().getArtistID());

                } else if (startUrl.startsWith("http://v4.starboard.example/fanfic.php?bo_table=")) {
                    BoardWebViewActivity.startActivityForFanFic(getRealActivity(), getString(R.string.tab_fanfic), url, getRealActivity().getArtistID());

                } else if (startUrl.startsWith("http://v4.starboard.example/fanart.php?bo_table=")) {
                    BoardWebViewActivity.startActivityForFanart(getRealActivity(), getString(R.string.tab_fanart), url, getRealActivity().getArtistID());
                }

            } else if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector makes the intent resolve through its
                    // action, data and package, not through a component named in the URL.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // If the package has no launch intent, its store listing opens instead. Any
                    // exception in this branch returns false, so the WebView loads the URL itself.
                    Intent existPackage = getRealActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                    if (existPackage != null) {
                        startActivity(intent);

                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isIntercepted = false;
                }

            } else if (url.startsWith("market://")) {
                try {
                    // A parse error or a missing handler returns false, so the WebView loads the
                    // URL itself.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        startActivity(intent);
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    isIntercepted = false;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    isIntercepted = false;
                }

            } else {
                isIntercepted = false;
            }

            return isIntercepted;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // EachStarActivity has no board tab to switch to here
            moveTabOnPageStarted = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the spinner started by onRefresh after the reloaded page finishes.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }
}
