/*
 * Wraps the library's OAuthManager with flows whose endpoints come from the UserCenterConfig
 * singleton and whose credentials are stored in a private "oauth" preferences file. Two factories
 * each build an AuthorizationFlow and a DialogFragmentController. The first uses the client
 * credentials already in the config. The second takes credentials as arguments, passes the
 * authorization code to an SSOHandler instead of exchanging it for a token, and builds its own
 * WebView layout with a load timeout. The authorize methods only forward to the manager.
 * handlerIntent runs in the receiving app and turns the redirect URI opened by AuthActivity into a
 * SendAuth.Resp.
 */
package com.galdarix.user.center.OAuth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.Preconditions;
import com.google.common.base.Strings;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.model.modelbase.SendAuth;
import com.wuman.android.auth.AuthorizationDialogController;
import com.wuman.android.auth.AuthorizationFlow;
import com.wuman.android.auth.DialogFragmentController;
import com.wuman.android.auth.OAuthManager;
import com.wuman.android.auth.oauth2.implicit.ImplicitResponseUrl;
import com.wuman.android.auth.oauth2.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.URI;

public class OAuth {

    /**
     * Shared by every flow and credential store built here.
     */
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
    public static final HttpTransport HTTP_TRANSPORT = AndroidHttp
            .newCompatibleTransport();
    /**
     * Both factories use this file, so they read and write the same stored credentials.
     */
    private static final String CREDENTIALS_STORE_PREF_FILE = "oauth";
    private OAuthManager manager;


    /**
     * Takes the client id and secret from UserCenterConfig, so they are null unless
     * UserCenterConfig.init ran first.
     */
    public static OAuth newInstance(final Context context,
                                    FragmentManager fragmentManager) {
        AuthorizationFlow.Builder builder;
        SharedPreferencesCredentialStore credentialStore = new SharedPreferencesCredentialStore(
                context, CREDENTIALS_STORE_PREF_FILE,
                OAuth.JSON_FACTORY);

        ClientParametersAuthentication authentication = new ClientParametersAuthentication(
                UserCenterConfig.getInstance().getClientId(), UserCenterConfig.getInstance().getClientSecret());
        // The token server URL is baseUrl plus "/oauth/token". The authorization URL is
        // oauthDomain plus "/oauth/authorize", with "?theme=" appended when a theme is set.
        builder = new AuthorizationFlow.Builder(
                BearerToken.authorizationHeaderAccessMethod(),
                HTTP_TRANSPORT,
                JSON_FACTORY,
                new GenericUrl(URI.create(UserCenterConfig.getInstance().getGenericUrl())),
                authentication,
                authentication.getClientId(),
                UserCenterConfig.getInstance().getOauthorizeUrl()).setCredentialStore(
                credentialStore).setRequestInitializer(new HttpRequestInitializer() {
            // Adds nothing to outgoing requests.
            @Override
            public void initialize(HttpRequest request) throws IOException {
            }
        });

        AuthorizationFlow flow = builder.build();
        AuthorizationDialogController controller = new DialogFragmentController(
                fragmentManager, true, false, true) {
            @Override
            public String getRedirectUri() throws IOException {
                // Read each time the library asks for it, so a later setRediredct_url call takes
                // effect for later authorizations.
                return UserCenterConfig.getInstance().getRediredct_url();
            }

            @Override
            public boolean isJavascriptEnabledForWebView() {
                return true;
            }

            @Override
            public boolean disableWebViewCache() {
                return false;
            }

            @Override
            public boolean removePreviousCookie() {
                // Returning false keeps existing cookies, so a session restored by AuthActivity
                // reaches the login page.
                return false;
            }
        };
        return new OAuth(flow, controller);
    }


    public static OAuth newInstance(String clientId, String clientSecret, final Context context,
                                    FragmentManager fragmentManager, final SSOHandler handler) {
        SharedPreferencesCredentialStore credentialStore = new SharedPreferencesCredentialStore(
                context, CREDENTIALS_STORE_PREF_FILE,
                OAuth.JSON_FACTORY);
        // These credentials come from the caller, not from UserCenterConfig.
        ClientParametersAuthentication authentication = new ClientParametersAuthentication(
                clientId, clientSecret);
        AuthorizationFlow.Builder builder = new AuthorizationFlow.Builder(
                BearerToken.authorizationHeaderAccessMethod(),
                HTTP_TRANSPORT,
                JSON_FACTORY,
                new GenericUrl(URI.create(UserCenterConfig.getInstance().getGenericUrl())),
                authentication,
                authentication.getClientId(),
                new GenericUrl(URI.create(UserCenterConfig.getInstance().getOauthorizeUrl())).toString()
        ).setCredentialStore(
                credentialStore).setRequestInitializer(new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
            }
        });
        AuthorizationFlow flow = builder.build();
        AuthorizationDialogController controller = new DialogFragmentController(
                fragmentManager, true, false, true) {
            @Override
            public String getRedirectUri() throws IOException {
                return UserCenterConfig.getInstance().getRediredct_url();
            }

            @Override
            public boolean isJavascriptEnabledForWebView() {
                return true;
            }

            @Override
            public boolean disableWebViewCache() {
                return false;
            }

            @Override
            public boolean removePreviousCookie() {
                return false;
            }

            // 授权码交给 handler 处理，不再继续换取 token
            @Override
            public String waitForExplicitCode() throws IOException {
                // The super call blocks until the dialog reports a redirect or an error. If it
                // throws, onResult is skipped and the exception propagates. Returning null leaves
                // the manager no code to exchange.
                String code = super.waitForExplicitCode();
                handler.onResult(code);
                return null;
            }

            @Override
            public boolean setProgressShown(final String url,
                                            View view, int progress) {
                return true;
            }

            @Override
            public void stop() throws IOException {
                super.stop();
            }

            @SuppressLint("JavascriptInterface")
            @Override
            public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
                Context context = inflater.getContext();
                int height = context.getResources().getDisplayMetrics().heightPixels;
                final int dialogHeight = (int) Math.min(height * 0.8f, 1024.0f);
                final FrameLayout root = new FrameLayout(context);
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Fully transparent, so only the WebView and the progress overlay are visible.
                root.setBackgroundColor(Color.parseColor("#00000000"));

                final WebView webView = new WebView(context);
                // Standard framework ids are given to the WebView, the progress container and its
                // text. The base controller looks up its views by these ids, so changing them
                // breaks that lookup.
                webView.setId(android.R.id.primary);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " terminus:HaierSDK 1.0.3");
                root.addView(webView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                final LinearLayout progressBar = new LinearLayout(context);
                progressBar.setId(android.R.id.widget_frame);
                progressBar.setOrientation(LinearLayout.VERTICAL);
                progressBar.setVisibility(View.GONE);
                progressBar.setGravity(Gravity.CENTER);
                // The progress overlay starts hidden and holds a large spinner above a text line.
                ProgressBar progress = new ProgressBar(context, null,
                        android.R.attr.progressBarStyleLarge);
                progressBar.addView(progress, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView progressText = new TextView(context, null,
                        android.R.attr.textViewStyle);
                progressText.setId(android.R.id.text1);
                progressBar.addView(progressText, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                root.addView(progressBar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // 超时后页面加载进度仍未达到容错进度则按超时处理
                new Handler().postDelayed(new Runnable() {
                    // Runs once, on the thread that built the view. Example with defaults timeout
                    // 10 and limitProgress 70: if the page reports progress 55 after 10000 ms,
                    // set(null, "timeout", null, true) hands the "timeout" cause to the waiting
                    // code. At progress 70 or more nothing happens.
                    public void run() {
                        try {
                            if (webView != null && webView.getProgress() < UserCenterConfig.getInstance().getLimitProgress()) {
                                set(null, "timeout", null, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, UserCenterConfig.getInstance().getTimeout() * 1000);

                return root;
            }

            @Override
            public void set(String url, String errorCause,
                            ImplicitResponseUrl responseUrl, boolean success) {
                // Only forwards to the superclass; the timeout runnable goes through this method.
                super.set(url, errorCause, responseUrl, success);
            }
        };
        return new OAuth(flow, controller);
    }

    private OAuth(AuthorizationFlow flow,
                  AuthorizationDialogController controller) {
        // A null flow or controller fails here, before any manager is created.
        Preconditions.checkNotNull(flow);
        Preconditions.checkNotNull(controller);
        this.manager = new OAuthManager(flow, controller);
    }

    /**
     * All authorize overloads delegate to the one OAuthManager; a missing callback or handler is
     * passed on as null.
     */
    public OAuthManager.OAuthFuture<Credential> authorize10a(String userId,
                                                             OAuthManager.OAuthCallback<Credential> callback) {
        return authorize10a(userId, callback, null);
    }

    public OAuthManager.OAuthFuture<Credential> authorize10a(String userId,
                                                             OAuthManager.OAuthCallback<Credential> callback,
                                                             Handler handler) {
        return this.manager.authorize10a(userId, callback, handler);
    }

    public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(
            String userId) {
        return authorizeExplicitly(userId, null);
    }

    public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(
            String userId, OAuthManager.OAuthCallback<Credential> callback) {
        return authorizeExplicitly(userId, callback, null);
    }

    public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(
            String userId, OAuthManager.OAuthCallback<Credential> callback,
            Handler handler) {
        return this.manager.authorizeExplicitly(userId, callback, handler);
    }

    public static void handlerIntent(Intent intent, IHAPIEventHanlder eventHanlder) {
        SendAuth.Resp resp = new SendAuth.Resp();
        Uri uri = intent.getData();
        if (!Strings.isNullOrEmpty(uri.getQueryParameter("code"))) {
            resp.setCode(uri.getQueryParameter("code"));
            resp.setErrorCode(0);
        } else {
            resp.setErrorCode(-1);
            if (!Strings.isNullOrEmpty(uri.getQueryParameter("error"))) {
                resp.setErrorMsg(uri.getQueryParameter("error"));
            } else {
                resp.setErrorMsg("请检查网络");
            }
        }
        eventHanlder.onResp(resp);
    }

    /**
     * onResult is called by the dialog controller once a code arrives. onError is never called
     * within this class; callers such as AuthActivity use it.
     */
    public interface SSOHandler {
        void onResult(String code);

        void onError(String msg);
    }
}
