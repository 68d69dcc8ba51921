/*
 * Each constant carries the exact grant_type string that a token request sends, exposed as a
 * public final field.
 */
package com.galdarix.user.center.openapi;

/** OAuth 2 grant types of the token requests. */
public enum GrantType {
    CREDENTALS("client_credentials"),
    CODE("authorization_code"),
    REFRESH("refresh_token"),
    PASSWORD("password");

    public final String type;

    GrantType(String type) {
        this.type = type;
    }
}
