package com.solvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;

import java.io.File;
import java.net.URLDecoder;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class NetAuthWebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    /**
     * Start URL from the "html_url" extra; loadUrl uses it on create and again on every resume
     * after a pause.
     */
    private String htmlUrl = "";
    /**
     * Read from the "html_canback" and "html_end" extras, both false when the extra is absent.
     */
    private boolean canBack = false, htmlEnd = false;
    /**
     * Set in onPause and never reset, so after the first pause every onResume reloads htmlUrl.
     */
    private boolean mIsPause = false;

    private String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_password);
        initViews();
        initWebView();
    }

    private void initViews() {
        backButton = findViewById(R.id.activity_title_back);
        titleView = findViewById(R.id.activity_title);
        backButton.setOnClickListener(this);

        // getExtras() must not be null here, so the activity has to be started with extras.
        htmlUrl = getIntent().getExtras().getString("html_url");
        canBack = getIntent().getExtras().getBoolean("html_canback", false);
        htmlEnd = getIntent().getExtras().getBoolean("html_end", false);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.back_password);
        loadUrl(htmlUrl);
    }

    private void loadUrl(String url) {
        // Clearing cache and history first means each call, including the reload from onResume,
        // starts from a fresh page with no earlier history.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        // clearWebViewCache deletes this same directory right after the load is issued.
        String cachePath = getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(cachePath);
        settings.setAppCachePath(cachePath);
        // With the app cache also disabled, LOAD_NO_CACHE makes every resource come from the
        // network rather than from a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both client fields are set by their initializers before onCreate runs, so the first
        // navigation and its title already pass through them.
        webView.setWebViewClient(webViewClient);
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
        this.clearWebViewCache();
    }

    /**
     * Removes the two WebView database files and two cache folders, webcache under the files dir
     * and webviewCache under the cache dir; a failed database delete is printed and the folder
     * removal still runs.
     */
    public void clearWebViewCache() {
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteRecursive(webviewCacheDir);
        }
        // 删除webview 缓存目录
        if (appCacheDir.exists()) {
            deleteRecursive(appCacheDir);
        }
    }

    /**
     * Depth-first delete: a file is removed directly, and a directory has each child removed first
     * so the final delete on the now-empty directory can succeed. For a/b/c.txt the order is
     * c.txt, then b, then a.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                for (File f : childFile) {
                    deleteRecursive(f);
                }
            }
            fileOrDirectory.delete();
        }
    }

    private void clearCookies() {
        CookieSyncManager cookieSyncMngr;
        cookieSyncMngr = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncMngr.sync();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_back:
                // The title back button never closes the screen directly; it asks for confirmation
                // first.
                showQuitDialog();
                break;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    Uri uri = Uri.parse(url);
                    if ("openmyapp.care".equals(uri.getHost())) {
                        String token = null;
                        String isSuccess = uri.getQueryParameter("status");
                        if (isSuccess.equals("true")) {
                            token = uri.getQueryParameter("token");
                        }
                        if (!TextUtils.isEmpty(token)) {
                            sendTokenToApp(token);
                        } else {
                            ToastUtil.toast(R.string.account_failed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toast(R.string.account_failed);
                }
                // Every http(s) URL, the result URL included, still loads in this WebView.
                view.loadUrl(url);
                return false;
            } else if (url.startsWith("solvirio://back")) {
                NetAuthWebActivity.this.finish();
                return false;
            } else if (url.startsWith("solvirio://event?type=titlechange&title")) {
                try {
                    String title = URLDecoder.decode(url, "UTF-8");
                    Uri uri = Uri.parse(title);
                    title = uri.getQueryParameter("title");
                    if (StringUtil.isNotEmpty(title)) {
                        titleView.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("solvirio://success")) {
                ToastUtil.toast("solvirio://success");
                // Result code 7 marks the success link, and cookies are cleared before the screen
                // closes.
                NetAuthWebActivity.this.setResult(7);
                clearCookies();
                NetAuthWebActivity.this.finish();
                return false;
            } else if (url.startsWith("solvirio://event?type=a2expired")) {
                // Result code 5 is returned for the a2expired event.
                NetAuthWebActivity.this.setResult(5);
                NetAuthWebActivity.this.finish();
                return false;
            } else {
                try {
                    // The download listener is cleared first and set only when no activity takes
                    // the URL, so a later download from the page is then opened through
                    // ACTION_VIEW.
                    webView.setDownloadListener(null);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String s1, String s2,
                                                    String s3, long l) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                    });
                }
                // The WebView never loads these URLs itself, whether or not another app took them.
                return true;
            }
        }
    };
    /**
     * The page's own title replaces the header text whenever it is non-empty, so a titlechange
     * event and a later page title write to the same view and the last one wins.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView f, String t) {
            super.onReceivedTitle(f, t);
            if (StringUtil.isNotEmpty(t)) {
                titleView.setText(t);
            }
        }
    };

    /**
     * Does nothing once the activity is finishing. Confirm returns result code 8 and closes the
     * screen; cancel only dismisses the dialog and leaves the page as it was.
     */
    private void showQuitDialog() {
        if (!isFinishing()) {
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, BaseCustomDialog baseCustomDialog) {
                            holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                            holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                            holder.setText(R.id.btn_ok, getResources().getString(R.string.quit_out));
                            holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                            holder.setText(R.id.tv_content, getResources().getString(R.string.quit_net_auth_tip));
                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NetAuthWebActivity.this.setResult(8);
                                    NetAuthWebActivity.this.finish();
                                    baseCustomDialog.dismiss();
                                }
                            });
                            holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseCustomDialog.dismiss();
                                }
                            });
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    /**
     * The back key brings up the quit confirmation and is consumed here; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hands the page's token to the login helper through h5BackToApp. Success shows a toast and
     * closes the screen without setting a result code; errors and failures only show the returned
     * message and keep the page open.
     */
    private void sendTokenToApp(String token) {
        UserUtil.getWJLoginHelper().h5BackToApp(token, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(R.string.success);
                finish();
            }

            @Override
            public void onError(ErrorResult error) {
                ToastUtil.toast(error.getErrorMsg());
            }

            @Override
            public void onFail(FailResult error) {
                ToastUtil.toast(error.getMessage());
            }
        });
    }


    /**
     * 暂停后返回时重新加载页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPause) {
            loadUrl(htmlUrl);
        }
        // FlowerCollector is told of resume here and of pause in onPause, so the two calls stay
        // paired.
        FlowerCollector.onResume(NetAuthWebActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        FlowerCollector.onPause(NetAuthWebActivity.this);
    }
}
