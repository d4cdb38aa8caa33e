package com.bramerel.electionsupport.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with setters for geolocation, mixed content and cookies, and extra HTTP headers that
 * go with every loadUrl.
 */
public class AdvancedWebView extends WebView {
    /**
     * Headers last for the life of the view. Adding a name a second time replaces its value.
     */
    private final Map<String, String> httpHeaders = new HashMap<>();

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is turned on for every instance, whatever the layout says.
        getSettings().setJavaScriptEnabled(true);
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is process-wide, so this switch affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // Only the one-argument loadUrl adds these headers. A caller of loadUrl(String, Map) sends
        // its own map instead.
        super.loadUrl(url, httpHeaders);
    }

    /** This view opens no file chooser, so no activity result is meant for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The view must not be used after this call.
     */
    public void onDestroy() {
        stopLoading();
        destroy();
    }

    /** Goes back a page and answers false while it can; answers true when the page has no history. */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}
