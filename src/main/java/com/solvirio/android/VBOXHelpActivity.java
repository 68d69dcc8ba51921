/*
 * Shows a help web page in a WebView, loading the stored help URL with the user id, device
 * identification and publish version appended as query parameters. Links with http or https load
 * inside the same view, and a link that starts with the back scheme closes the activity. The
 * title-bar back icon and the hardware back key both step back through the page history before
 * leaving the screen.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class VBOXHelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView helpBackButton;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vbox_help_layout);
		
		initViews();
		initWebView();
	}

	private void initViews() {
		helpBackButton = (ImageView) findViewById(R.id.help_back);
		helpBackButton.setOnClickListener(this);
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.help_webview);

		String userID = ApplicationPrefsManager.getInstance().getUserId();
		String sn = ApplicationPrefsManager.getInstance().getIdentification(false);
		String publishver = QueryVboxDeviceInfoMgr.getInstance()
				.getPublishver();
		// Values are joined as they are; userid u1, sn S9 and publishver 2 give
		// helpUrl?userid=u1&sn=S9&publishver=2.
		loadPage(ApplicationPrefsManager.getInstance().getHelpUrl() + "?userid="
				+ userID + "&sn=" + sn + "&publishver=" + publishver);

	}

	private void loadPage(String url) {
		webView.loadUrl(url);
		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(webChromeClient);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on for the page, and file access is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Only http(s) links are loaded; any other scheme except the back link is ignored, and
			// the method returns false for every URL.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			} else if (url.startsWith("solvirio://back")) {
				VBOXHelpActivity.this.finish();
			}
			return false;
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			// Page history is used before the activity closes, the same as for the back key below.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed only while the page has history; otherwise, and for every other
		// key, the default handling decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				result = true;
			}
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
