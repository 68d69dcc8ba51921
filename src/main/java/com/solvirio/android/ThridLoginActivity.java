/*
 * Shows a third-party authorization page in a WebView with JavaScript on. Navigation to any
 * address under REDIRECT is taken over: onRedirect pulls out a code or an access token, sets the
 * result and finishes. Every other address loads as usual.
 */
package com.solvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A third-party service's authorization page (extra html_url). When the page sends the browser back
 * to the app's redirect address, the code or token it carries ends the screen with RESULT_OK and
 * extra "acc_token", which the caller binds.
 */
public class ThridLoginActivity extends BaseActivity {
    /** The redirect_uri every authorization address names. */
    static final String REDIRECT = "http://auth.vendor.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_password);
        findViewById(R.id.activity_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.back_password);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only addresses that start with REDIRECT are taken over; for every other address
                // false lets the WebView load it.
                return url.startsWith(REDIRECT) && onRedirect(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("html_url"));
    }

    /** Returns the code ("code" parameter) or token ("access_token", in the query or the fragment) of the redirect. */
    boolean onRedirect(String url) {
        Uri uri = Uri.parse(url);
        // code is tried first, then access_token in the query. Example: REDIRECT?code=abc yields
        // abc.
        String token = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(token)) {
            token = uri.getQueryParameter("access_token");
        }
        if (TextUtils.isEmpty(token) && uri.getFragment() != null) {
            // The fragment is parsed as a query by placing it after REDIRECT and a "?". Example:
            // the fragment access_token=xyz&x=1 yields xyz.
            token = Uri.parse(REDIRECT + "?" + uri.getFragment()).getQueryParameter("access_token");
        }
        if (TextUtils.isEmpty(token)) {
            // With no token, the caller gets RESULT_CANCELED and no extra.
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("acc_token", token));
        }
        finish();
        // Always true: the redirect address itself is never loaded, whatever the result.
        return true;
    }
}
