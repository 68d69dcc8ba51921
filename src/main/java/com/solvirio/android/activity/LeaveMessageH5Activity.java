/*
 * Shows a web page from the "html_url" extra in a WebView with JavaScript and DOM storage on and
 * file access off. The page title, when it is non-empty, replaces the header text. Link navigation
 * is intercepted: URLs containing the open or change event pattern trigger leave-message
 * notifications 8 or 9 through `CloudCmdManager`, and no intercepted URL is loaded. Back first
 * walks the WebView history before closing the screen.
 */
package com.solvirio.android.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class LeaveMessageH5Activity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private ImageView shareView;
	private TextView titleView;
	private WebView webView;
	private String url = "";
	private boolean htmlCanBack = false;
	private boolean htmlEnd = false;
	private boolean isFirstLoad = true;
	private String pageTitle = "";
	private String lastEvent = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_back_password);
		initViews();
		initData();
	}


	private void initViews() {
		backView = (ImageView) findViewById(R.id.activity_title_back);
		shareView = (ImageView) findViewById(R.id.activity_activity_share);
		titleView = (TextView) findViewById(R.id.activity_title);
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		// `getExtras()` is read without a null check, so the starting intent must carry extras,
		// with "html_url" the page to load.
		url = getIntent().getExtras().getString("html_url");
		htmlCanBack = getIntent().getExtras().getBoolean("html_canback", false);
		htmlEnd = getIntent().getExtras().getBoolean("html_end", false);
	}

	private void initData() {
		webView = (WebView) findViewById(R.id.back_password);
		// `initViews` must run first because it fills `url`.
		loadUrl(url);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("gys","url = " + url);
			// Matching uses `contains`, so the event pattern may appear anywhere in the URL, query
			// string included.
			if (url.contains("solvirio://event?type=open")) {
				CloudCmdManager.getInstance().sendLeaveMessageNotification(8);
			}else if (url.contains("solvirio://event?type=change")) {
				CloudCmdManager.getInstance().sendLeaveMessageNotification(9);
			}
			// Returning true for every URL means the WebView follows no link or redirect itself;
			// only the initial `loadUrl` loads content.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels that load rather than proceeding.
			handler.cancel();
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtil.d("gys","title = " + title);
			// Empty titles are skipped so the header keeps its previous text.
			if (StringUtil.isNotEmpty(title)) {
				titleView.setText(title);
			}
		}
	};

	@SuppressLint("NewApi")
	private void loadUrl(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);

		// The clients are attached before `loadUrl` so the first page's title and navigations go
		// through them.
		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through pages the WebView has already visited before closing the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			super.onBackPressed();
		}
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
