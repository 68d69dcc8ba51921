/*
 * Hosts the smart-home web page in a WebView. The page address comes from a stored base URL plus
 * user and device query parameters. Links are intercepted: two custom-scheme markers either open
 * an external app or close the screen, and every other link loads in the same WebView. Back
 * presses, from the system or the title bar, first step back through the web history before
 * leaving the activity. The page title replaces the screen title whenever the page reports a
 * non-empty one.
 */
package com.solvirio.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.List;

/**
 * 智能家居界面
 *
 */
public class SmartHomeShowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_home_show_layout);
        initViews();
        loadPage();
    }

    private void initViews() {
        webView = (WebView) this.findViewById(R.id.smart_home_webview);
        backView = (ImageView) this.findViewById(R.id.smart_back);
        titleView = (TextView) this.findViewById(R.id.smart_title);

        backView.setOnClickListener(this);
    }

    private void loadPage() {
        titleView.setText(getString(R.string.smart_home));
        WebSettings s = webView.getSettings();
        // Zoom and file access are turned off, and JavaScript is turned on so the page script can
        // run.
        s.setSupportZoom(false);
        s.setAllowFileAccess(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        s.setJavaScriptEnabled(true);

        String userId = ApplicationPrefsManager.getInstance().getUserId();
        String ver = QueryVboxDeviceInfoMgr.getInstance().getPublishver();
        String sn = QueryVboxDeviceInfoMgr.getInstance().getSn();
        String vboxId = QueryVboxDeviceInfoMgr.getInstance().getVboxId();
        String smartUrl = ApplicationPrefsManager.getInstance().getSmartUrl();
        String urlStr = smartUrl + "?userid="+userId+"&pubver="+ver+"&sn="+sn+"&vboxid="+vboxId;
        if (StringUtil.isNotBlank(smartUrl)) {
            if (!urlStr.startsWith("https://") && !urlStr.startsWith("http://")) {
                urlStr = "https://" + urlStr;
            }
        } else {
            // When no base URL is stored, a fixed address without any query parameters is loaded
            // instead.
            urlStr = "https://www.vendor-home.example";
        }

        webView.loadUrl(urlStr);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("dingdong://weilian/add")) {
                openSmartApp();//设备添加
            } else if (url.contains("dingdong://local/back")) {
                onBackPressed();//关闭当前界面
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    private void openSmartApp() {
        // If the package is installed, its launch intent is started; otherwise an ACTION_VIEW
        // intent opens the download page in an external handler.
        if (isAppInstalled("com.jd.smart")) {
            PackageManager manager = getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage("com.jd.smart");
            startActivity(intent);
        } else {
            Uri uri = Uri.parse("http://smartcloud.jd.com/app/download");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager manager = getPackageManager();
        // Scans the full installed-package list and compares names without regard to case.
        List<PackageInfo> info = manager.getInstalledPackages(0);
        for (PackageInfo pi : info) {
            if (packageName.equalsIgnoreCase(pi.packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, and only leaves the activity when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the string-resource title set in loadPage stays until
            // the page reports a real one.
            if (StringUtil.isNotEmpty(title)) {
                titleView.setText(title);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smart_back:
                // The title-bar back button goes through onBackPressed, so it also navigates web
                // history first.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
