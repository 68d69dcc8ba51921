/*
 * Shows the IPTV help web page, whose address comes from CommonConfig, in an in-app WebView. The
 * back arrow walks back through the page history before closing the screen, and the title bar
 * follows the loaded page's title. FlowerCollector is told about each resume and pause.
 */
package com.solvirio.android.iptvbind;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class IptvHelpH5Activity extends BaseActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_password);
        backButton = (ImageView) findViewById(R.id.activity_title_back);
        titleView = (TextView) findViewById(R.id.activity_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through earlier pages first and closes the screen only when there is
                // no page history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        initWebView();
        webView.loadUrl(CommonConfig.getInstance().getIptvUrl());
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.back_password);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and the default user agent gets a fixed suffix appended instead
        // of being replaced.
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + " DingDong/3.1.6.270");
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView, so
            // the back button can walk it.
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the last real title stays shown.
            if (StringUtil.isNotEmpty(title)) {
                titleView.setText(title);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so FlowerCollector sees each visible period of the
        // screen.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}
