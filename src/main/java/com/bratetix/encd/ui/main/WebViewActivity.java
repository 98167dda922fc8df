/*
 * Loads the page named by the "url" extra and titles the toolbar from the "title" extra, using
 * empty strings when either one is missing. JavaScript is enabled and pages use a single-column
 * layout. A WebViewClient shows a progress dialog as each page starts and removes it when the page
 * finishes or an error arrives.
 */
package com.bratetix.encd.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getExtras();
        String url = "";
        String title = "";
        if (bundle != null) {
            url = bundle.containsKey("url") ? bundle.getString("url") : "";
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
        }
        addToolbar(R.id.toolbar, title, true);

        mWebView = findViewById(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // A dialog opens on every page start, and the finish callback, the HTTP error callback and
        // both error callbacks each remove it, so a failed load does not leave it on screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                vRemoveProgressDialog();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                vRemoveProgressDialog();
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Older Android versions deliver load errors through this int-code overload, and newer
            // ones use the request-based overload below. Both are handled so the dialog closes on
            // any version.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                vRemoveProgressDialog();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                vRemoveProgressDialog();
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                vShowProgressDialog(getString(R.string.general_PleaseWait),true);
                super.onPageStarted(view, url, favicon);
            }
        });
        // An empty url is passed to loadUrl as it is.
        mWebView.loadUrl(url);
    }
}
