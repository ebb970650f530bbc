package io.bluemoon.activity.eachStar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.utils.DimUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class Fm_WebHome extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    private WebView webView;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Default user agent plus an app suffix; loadUrl appends the session part on each call.
     */
    private String userAgentString;

    public Fm_WebHome() {
        super(R.layout.fm_web_board);
    }

    @Override
    public void initViews(LayoutInflater inflater, View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webView);
        Log.i("Fm_WebHome", "userAgent : " + webView.getSettings().getUserAgentString());

        userAgentString = webView.getSettings().getUserAgentString() + "FandomWebView;";

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientClass());
        webView.setWebChromeClient(new WebChromeClientClass());
        webView.addJavascriptInterface(new WebViewBridge(getActivity(), webView), "android");

        loadUrl(webView, getUrl());

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);

        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setEnabled(true);

        if (getRealActivity() != null) {
            if (getRealActivity().addIsShown()) {
                swipeLayout.setPadding(0, 0, 0, (int) DimUtil.getPxByDp(getRealActivity(), 50));
            } else {
                swipeLayout.setPadding(0, 0, 0, (int) DimUtil.getPxByDp(getRealActivity(), 0));
            }
        }
    }

    public void tabReselected() {
        // Reloads whatever page is current, which may be a page the user navigated to rather than
        // the home URL.
        webView.reload();
    }

    /**
     * Reads the session id on each call, so the headers follow the latest login.
     */
    private void loadUrl(WebView webView, String url) {
        webView.getSettings().setUserAgentString(userAgentString + "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID() + ";");

        // Cookie 얻기
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Cookie", "JSESSIONID=" + MainUserCtrl.getInstance().getSessionID());
        extraHeaders.put("sessionID", MainUserCtrl.getInstance().getSessionID());
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        loadUrl(webView, getUrl());
        webView.reload();
    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            FandomBaseActivity activity = getRealActivity();

            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                    if (existPackage != null) {
                        startActivity(intent);

                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        startActivity(intent);
                    }

                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://quizplay.example") || url.contains("http://quizplay.example/") || url.contains("quizplay.example") || url.contains("http://qgame.example") || url.contains("http://qgame.example/") || url.contains("qgame.example")) {
                GameWebViewActivity.startActivityMangsang(((FandomBaseActivity) getActivity()), url, true);
                
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    public class WebViewBridge {

        private WebView mAppView;
        private Activity mContext;

        public WebViewBridge(Activity activity, WebView view) {
            mAppView = view;
            mContext = activity;
        }

        /**
         * 설치 여부를 javascript 로 반환한다.
         */
        @JavascriptInterface
        public boolean isInstall(String intentStr) {
            boolean isInstall = true;

            try {
                Intent intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME);
                Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                if (existPackage == null) {
                    isInstall = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                isInstall = false;
            }

            return isInstall;
        }
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) super.getActivity();
    }

    public String getUrl() {
        // Needs an attached activity for the artist ID; the home parameter selects the home view
        // of the main page.
        return "http://v4.starboard.example/main.php?artistID=" + getRealActivity().getArtistID() + "&home=true";
    }
}
