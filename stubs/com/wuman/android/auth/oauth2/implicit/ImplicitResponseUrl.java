/* Replacement for the android-oauth-client library (com.wuman.android.auth): the redirect of an implicit grant. */
package com.wuman.android.auth.oauth2.implicit;

import com.google.api.client.http.GenericUrl;

/**
 * Holds no fields, where the library's class reads the redirect's token and error keys.
 */
public class ImplicitResponseUrl extends GenericUrl {
}
