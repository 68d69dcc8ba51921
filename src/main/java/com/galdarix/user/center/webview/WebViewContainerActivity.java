/*
 * Builds its WebView in code with no layout file, so the view exists only as long as this activity
 * does.
 */
package com.galdarix.user.center.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.user.center.code.UserCenterLoginService;

import java.util.Collections;

/**
 * The scan-login page (extra "url"), opened as the signed-in user (extra "accessToken" as its
 * Authorization header). Leaving it reports the scan as not confirmed.
 */
public class WebViewContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The default WebViewClient keeps followed links inside this view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The Authorization header is sent only with this first load; pages reached afterwards are
        // requested without it.
        webView.loadUrl(getIntent().getStringExtra("url"),
                Collections.singletonMap("Authorization", getIntent().getStringExtra("accessToken")));
    }

    @Override
    public void onBackPressed() {
        // The result is reported before super.onBackPressed finishes the activity. The empty
        // message and the trailing false are passed as they stand.
        UserCenterLoginService.getInstance().setScanResult(false, "", false);
        super.onBackPressed();
    }
}
