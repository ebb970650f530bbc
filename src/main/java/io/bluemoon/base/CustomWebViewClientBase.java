package io.bluemoon.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * 웹뷰에서 intent:// 및 market:// 링크를 처리함.
 */
public class CustomWebViewClientBase extends WebViewClient {

    private FandomBaseActivity activity;
    private FragmentBase fm;

    public CustomWebViewClientBase( final FandomBaseActivity activity, final FragmentBase fm ) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean result = false;
        if ( url != null && url.startsWith( "intent://" ) && activity != null && fm != null ) {
            try {
                final Intent intent = Intent.parseUri( url, Intent.URI_INTENT_SCHEME );
                limitToBrowsable( intent );
                // A launch intent exists only for an installed package, and that decides between
                // opening the app and sending the user to the store details page for that package
                // id.
                final Intent existPackage = activity.getPackageManager().getLaunchIntentForPackage( intent.getPackage() );
                if ( existPackage != null ) {
                    fm.startActivity( intent );
                    result = true;
                } else {
                    final Intent marketIntent = new Intent( Intent.ACTION_VIEW );
                    marketIntent.setData( Uri.parse( "market://details?id=" + intent.getPackage() ) );
                    fm.startActivity( marketIntent );
                    result = true;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else if ( url != null && url.startsWith( "market://" ) && fm != null ) {
            try {
                final Intent intent = Intent.parseUri( url, Intent.URI_INTENT_SCHEME );
                if ( intent != null ) {
                    limitToBrowsable( intent );
                    fm.startActivity( intent );
                }
                // Set even when parsing yields null, so such a link is swallowed without loading.
                result = true;
            } catch (final URISyntaxException e) {
                e.printStackTrace();
            } catch (final ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Adds the browsable category and clears the explicit component and, from API 15 where
     * setSelector exists, the selector. The intent can then resolve only to activities that accept
     * browsable links.
     */
    private static void limitToBrowsable( final Intent intent ) {
        intent.addCategory( Intent.CATEGORY_BROWSABLE );
        intent.setComponent( null );
        if ( Build.VERSION.SDK_INT >= 15 ) {
            intent.setSelector( null );
        }
    }

}
