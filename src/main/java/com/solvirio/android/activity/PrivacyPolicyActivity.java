/*
 * Shows either the privacy policy or the service agreement in a WebView, chosen by the
 * "is_privacy_policy" extra, with both URLs read from ApplicationPrefsManager. "is_login_page"
 * restyles the title bar. "isFromHome" hides the back button, turns back presses into no-ops and
 * reveals a start-using bar once a page finishes loading. In that mode the screen closes only when
 * the agreement checkbox is checked and start-using is tapped, which also saves the acceptance in
 * prefs. FlowerCollector is told of each resume and pause.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

/**
 * 描述--隐私政策
 */

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected WebView webView;
    protected TextView titleText;

    protected RelativeLayout titleLayout;
    protected ImageView backButton;



    private boolean isLoginPage;

    private boolean isPrivacyPolicy;

    private boolean fromHome;

    private LinearLayout startUsingLayout;

    private CheckBox agreeCheckBox;

    private TextView startUsingView;

    /**
     * Mirrors the checkbox through onCheckedChanged and starts false, so start-using is refused
     * until the box is checked.
     */
    private boolean agreed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_title_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.activity_title);
        webView = (WebView) findViewById(R.id.back_password);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        startUsingLayout = (LinearLayout) findViewById(R.id.ll_start_using);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        startUsingView = (TextView) findViewById(R.id.tv_start_using);
        startUsingView.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);
        initWebView();
    }

    private void initWebView() {
        // Zoom and file access are turned off while JavaScript is on. The user agent keeps the
        // system string and appends a fixed app suffix, so pages receive both.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webSettings.setJavaScriptEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + " DingDong/3.1.6.270");
    }

    protected void initData() {
        Intent intent = this.getIntent();
        // Missing extras default to false, so a bare intent shows the service agreement with a
        // visible back button and the default title colours.
        fromHome = intent.getBooleanExtra("isFromHome", false);
        isLoginPage = intent.getBooleanExtra("is_login_page",false);
        isPrivacyPolicy = intent.getBooleanExtra("is_privacy_policy",false);
        if (fromHome) {
            backButton.setVisibility(View.GONE);
        }
        if (isLoginPage){
            backButton.setImageResource(R.drawable.back_black);
            titleText.setTextColor(getResources().getColor(R.color.BLACK_color));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        }

        //加载隐私政策或服务协议
        if (isPrivacyPolicy){
            webView.loadUrl(ApplicationPrefsManager.getInstance().getPrivacyPolicyUrl());
        }else {
            webView.loadUrl(ApplicationPrefsManager.getInstance().getServiceProtocolUrl());
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Every link loads in this same WebView, and returning true marks the load as handled, so
        // navigation stays on this screen. Pages reached this way build the history that
        // onBackPressed steps through.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        // Runs after every page load, including pages reached by links. The start-using bar
        // therefore appears with the first finished page and stays visible.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //从首页进入时显示开始使用按钮
            if (fromHome){
                startUsingLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the previous title text remains.
            if (StringUtil.isNotEmpty(title)) {
                titleText.setText(title);
            }
        }
    };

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_using:
                // For example, from home the user taps start-using with the box unchecked and gets
                // a toast while the screen stays. After checking the box, the same tap saves the
                // preference and finishes.
                if (agreed){
                    ApplicationPrefsManager.getInstance().saveIsAngryPrivacyPolicy(true);
                    finish();
                }else{
                    ToastUtil.toast(getString(R.string.privacy_policy_unchecked_tip));
                }
                break;
            case R.id.activity_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From home, back does nothing, leaving start-using as the only way out. Otherwise back
        // walks the WebView history first: after following one link, the first back returns to the
        // policy page and the second closes the activity.
        if (!fromHome) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }
}
