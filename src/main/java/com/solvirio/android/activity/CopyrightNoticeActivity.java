package com.solvirio.android.activity;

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
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class CopyrightNoticeActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;

    private WebViewClient webViewClient = new WebViewClient() {

        // Loading the url into the same view and returning true keeps followed links inside this
        // WebView instead of handing them to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the title bar keeps its previous text.
            if (StringUtil.isNotEmpty(title)) {
                titleView.setText(title);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_password);

        backButton = (ImageView) findViewById(R.id.activity_title_back);
        titleView = (TextView) findViewById(R.id.activity_title);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back steps through the pages visited inside the WebView first, and finishes the
                // activity only once no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });


        // initWebView assigns webView and attaches the clients, so it must run before loadUrl for
        // the first load to go through them.
        initWebView();


        webView.loadUrl(ApplicationPrefsManager.getInstance().getCopyrightNoticeUrl());
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.back_password);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webSettings.setJavaScriptEnabled(true);

        //获取默认USER_AGENT
        String settingAgent = webSettings.getUserAgentString();
        // The default user agent is kept and a fixed token is appended to it.
        webView.getSettings().setUserAgentString(settingAgent + " DingDong/3.1.6.270");
    }



    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}
