/*
 * Keeps the context given at construction and the WebView set later. webView stays null until
 * setWebView is called, and no method here reads either one.
 */
package com.solvirio.android.migu;

import android.content.Context;
import android.webkit.WebView;

/**
 * The object the Migu H5 pages reach as "MusicApp" (added with addJavascriptInterface): it holds
 * the screen and the page's WebView it serves.
 */
public class MusicApp {

	private final Context context;
	private WebView webView;

	public MusicApp(Context context) {
		this.context = context;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
