/* Replacement for the android-oauth-client library (com.wuman.android.auth): keeps each user's OAuth tokens
 * in a SharedPreferences file. */
package com.wuman.android.auth.oauth2.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.json.JsonFactory;

public class SharedPreferencesCredentialStore implements CredentialStore {
    private final SharedPreferences prefs;

    public SharedPreferencesCredentialStore(Context context, String prefsFile, JsonFactory jsonFactory) {
        // jsonFactory is ignored and each value gets a key of its own, where the library keeps the
        // credential as one JSON string.
        prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    @Override
    public boolean load(String userId, Credential credential) {
        String accessToken = prefs.getString(userId + ".access", null);
        if (accessToken == null) {
            return false;
        }
        credential.setAccessToken(accessToken);
        credential.setRefreshToken(prefs.getString(userId + ".refresh", null));
        if (prefs.contains(userId + ".expires")) {
            credential.setExpirationTimeMilliseconds(prefs.getLong(userId + ".expires", 0));
        }
        return true;
    }

    @Override
    public void store(String userId, Credential credential) {
        SharedPreferences.Editor editor = prefs.edit()
                .putString(userId + ".access", credential.getAccessToken())
                .putString(userId + ".refresh", credential.getRefreshToken());
        Long expires = credential.getExpirationTimeMilliseconds();
        if (expires == null) {
            editor.remove(userId + ".expires");
        } else {
            editor.putLong(userId + ".expires", expires);
        }
        editor.apply();
    }

    @Override
    public void delete(String userId, Credential credential) {
        prefs.edit().remove(userId + ".access").remove(userId + ".refresh").remove(userId + ".expires").apply();
    }
}
