/*
 * A read-only holder that is filled from a JSON token reply. There are no setters and nothing here
 * assigns the fields, so the snake_case field names have to match the reply's keys.
 */
package com.galdarix.user.center.model;

/**
 * An access token of the user center: the token, its type (the Authorization header's word), its
 * lifetime in seconds, and the uhome token that comes with a login.
 */
public class AccessTokenResultDO {
    private String access_token;
    private String token_type;
    /**
     * This stays 0 when the reply has no expires_in key.
     */
    private int expires_in;
    private String uhome_access_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getUhome_access_token() {
        return uhome_access_token;
    }
}
