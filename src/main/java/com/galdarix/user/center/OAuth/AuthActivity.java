/*
 * Runs the explicit OAuth authorization-code flow for a caller that opens it with a URI carrying
 * client_id, client_secret and redirect_uri, then hands the outcome back by opening that redirect
 * URI. onCreate first restores the saved session cookie into the WebView cookie store. It then
 * initializes the SDK, stores the redirect URI in the shared UserCenterConfig singleton and starts
 * OAuth.authorizeExplicitly. The SSOHandler receives a code or an error, and scheme or error turns
 * it into a query parameter, re-attaches the caller's parcelled Intent and finishes.
 */
package com.galdarix.user.center.OAuth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.api.client.auth.oauth2.Credential;
import com.google.common.base.Strings;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.wuman.android.auth.OAuthManager;

public class AuthActivity extends FragmentActivity {
    /**
     * Extra key for the caller's Intent, both on the incoming launch Intent and on the outgoing
     * redirect Intent.
     */
    public static final String INTENT_CALL = "intent";
    /**
     * Both callbacks are moved onto the UI thread before the result is handed back and the
     * activity finishes.
     */
    private OAuth.SSOHandler ssoHandler = new OAuth.SSOHandler() {
        @Override
        public void onResult(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scheme(code);
                }
            });
        }

        @Override
        public void onError(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    error(msg);
                }
            });
        }
    };
    private Intent dataIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the stored cookie is in the cookie store before the
        // dialog's WebView loads the authorization page.
        cookieSyncToWebView();
        super.onCreate(savedInstanceState);
        // The launch Intent must carry a data URI; a null URI throws on the next line.
        Uri uri = getIntent().getData();
        final String client_id = uri.getQueryParameter("client_id");
        String client_secret = uri.getQueryParameter("client_secret");
        String redirect_uri = uri.getQueryParameter("redirect_uri");
        Parcelable parcelable = getIntent().getParcelableExtra(INTENT_CALL);
        dataIntent = (Intent) parcelable;
        UserCenterApi.initUserCenter(getApplicationContext(), client_id, client_secret);
        // The dialog controller's getRedirectUri, scheme and error all read this value, so it must
        // be set before the OAuth instance starts.
        UserCenterConfig.getInstance().setRediredct_url(redirect_uri);
        OAuth oauth = OAuth.newInstance(client_id, client_secret, this, getSupportFragmentManager(), ssoHandler);
        oauth.authorizeExplicitly(client_id, new OAuthManager.OAuthCallback<Credential>() {
            @Override
            public void run(OAuthManager.OAuthFuture<Credential> future) {
                if (future.isDone()) {
                    try {
                        // A failure with a non-empty message goes to onError, which opens the
                        // redirect URI with an error parameter. A success or a failure without a
                        // message only reaches finish below.
                        future.getResult();
                    } catch (Exception e) {
                        if (!Strings.isNullOrEmpty(e.getMessage()))
                            ssoHandler.onError(e.getMessage());
                    }
                }
                finish();
            }
        });
    }

    private void scheme(String code) {
        saveCookie();
        String scheme = UserCenterConfig.getInstance().getRediredct_url();
        if (!Strings.isNullOrEmpty(code))
            scheme = scheme + "?code=" + code;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (dataIntent != null)
            intent.putExtra(INTENT_CALL, dataIntent);
        startActivity(intent);
        finish();
    }

    /**
     * A bare redirect URI, sent when msg is empty, is reported by OAuth.handlerIntent as errorCode
     * -1 with its default message.
     */
    private void error(String msg) {
        saveCookie();
        String scheme = UserCenterConfig.getInstance().getRediredct_url();
        if (!Strings.isNullOrEmpty(msg))
            scheme = scheme + "?error=" + msg;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (dataIntent != null)
            intent.putExtra(INTENT_CALL, dataIntent);
        startActivity(intent);
        finish();
    }

    /**
     * Keyed by getDomainCore, the host part of baseUrl. Any failure is only printed, and the
     * hand-back goes on without a saved cookie.
     */
    private void saveCookie() {
        try {
            String domain = UserCenterConfig.getInstance().getDomainCore();
            String cookie = CookieManager.getInstance().getCookie(domain);
            getSharedPreferences("haiersdk", Context.MODE_PRIVATE).edit().putString("cookie", cookie).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeCookie(Context context) {
        // Writing an empty string makes cookieSyncToWebView skip the restore on the next launch.
        context.getSharedPreferences("haiersdk", Context.MODE_PRIVATE).edit().putString("cookie", "").commit();
    }

    private void cookieSyncToWebView() {
        try {
            String cookie = getSharedPreferences("haiersdk", Context.MODE_PRIVATE).getString("cookie", null);
            if (!Strings.isNullOrEmpty(cookie)) {
                // The sync manager is created before CookieManager is used.
                CookieSyncManager.createInstance(AuthActivity.this).startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(UserCenterConfig.getInstance().getDomainCore(), cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
