/* Replacement for the android-oauth-client library (com.wuman.android.auth): shows the sign-in page and
 * hands back what the authorization server redirected with. */
package com.wuman.android.auth;

import com.google.api.client.auth.oauth2.AuthorizationRequestUrl;

import java.io.IOException;

public interface AuthorizationDialogController {

    String getRedirectUri() throws IOException;

    /** Shows the sign-in page at the address. */
    void requestAuthorization(AuthorizationRequestUrl authorizationRequestUrl);

    boolean isJavascriptEnabledForWebView();

    boolean disableWebViewCache();

    boolean removePreviousCookie();

    String waitForExplicitCode() throws IOException;

    void stop() throws IOException;
}
