/*
 * Shows a policy page whose URL comes in the "ppUrl" extra, inside an AdvancedWebView with a
 * banner ad below it. The activity finishes at once when there is no network or no URL. After each
 * page finishes loading, injected script passes the page's full HTML to the HtmlInterface bridge
 * registered as HtmlViewer. Back presses go to the web view first, and the activity closes only
 * when the web view lets it.
 */
package com.bramerel.electionsupport.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bramerel.electionsupport.R;

public class PolicyActivity extends SaveImageActivity {

    private AdvancedWebView webView;
    String policyUrl;

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Forwards every activity result to the web view after the normal handling.
        webView.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        initialize(this);

        headerText.setText(getResources().getString(R.string.pp));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithTransition();
            }
        });

        policyUrl = "";
        if (getIntent().hasExtra("ppUrl")) policyUrl = getIntent().getStringExtra("ppUrl");

        adContainer = findViewById(R.id.image_ad_pri);


        webView = findViewById(R.id.webview);
        webView.setGeolocationEnabled(false);
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);

        // The name "HtmlViewer" must match the object the injected script calls in onPageFinished.
        webView.addJavascriptInterface(new HtmlInterface(PolicyActivity.this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {

            // Passes the loaded page's HTML to the HtmlViewer bridge.
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                // Wraps the document's html element contents in html tags and passes them as one
                // string to HtmlInterface.showHTML.
                webView.loadUrl("javascript:HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.addHttpHeader("X-Requested-With", "");

        loadPolicyUrl();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();

    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }


    public void finishWithTransition() {
        // Finishes only when webView.onBackPressed() returns true. When it returns false, the
        // activity stays open and no transition plays.
        if (!webView.onBackPressed()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void loadPolicyUrl() {

        // Three outcomes: online with a URL loads it and returns; online with an empty URL
        // finishes silently; offline shows a toast and then finishes.
        if (SaveImageActivity.isNetworkAvailable(activity)) {
            if (!policyUrl.equals("")) {
                webView.loadUrl(policyUrl);
                return;
            }
        } else {
            Toast.makeText(activity, getResources().getString(R.string.no_int), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public class HtmlInterface {

        private Context context;

        HtmlInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showHTML(String html) {

        }
    }
}
