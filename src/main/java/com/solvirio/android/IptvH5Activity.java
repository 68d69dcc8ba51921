/*
 * Hosts a WebView that opens a fixed page, keeps every followed link inside the same view and
 * copies each page's title into the title bar. The back button walks the WebView history and
 * finishes the activity only when no history is left. JavaScript is enabled and a suffix is
 * appended to the default user agent before the first load.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;

public class IptvH5Activity extends BaseActivity{

	private WebView webView;
	
	private TextView titleView;
	
	private ImageView backButton;
	
	/**
	 * Loading the url itself and returning true keeps navigation in this WebView instead of
	 * handing links to another app.
	 */
	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};
	/**
	 * 用网页标题更新标题栏
	 */
	private WebChromeClient webChromeClient = new WebChromeClient(){  
        @Override  
        public void onReceivedTitle(WebView view, String title) {  
            super.onReceivedTitle(view, title);  
            // Empty titles are ignored, so the bar keeps the last non-empty title.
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
		 backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		 // initWebView assigns webView, so it must run before loadUrl and before the back button's
		 // handler can use it.
		 initWebView();
	        //加载URl
	        webView.loadUrl("http://203.0.113.10:8083/IPTV-Interfaces/");
	}


	private void initWebView() {
		webView = (WebView) findViewById(R.id.back_password);
		// 设置webview
		WebSettings webSetting = webView.getSettings();
		// 设置webview不可缩放
		webSetting.setSupportZoom(false);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
		// 添加js使其允许执行js脚本
		WebSettings mWebSetting = webView.getSettings();
		mWebSetting.setJavaScriptEnabled(true);
        String user= mWebSetting.getUserAgentString();
        webView.getSettings().setUserAgentString(user+" DingDong/3.1.6.270");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause.
		FlowerCollector.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}
	
	
	
}
