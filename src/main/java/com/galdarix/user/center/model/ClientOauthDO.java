/*
 * Collects the parameters of a token request: client credentials and grant type, refresh token,
 * authorization code with redirect URI, username and password, a captcha token and answer,
 * social-login data, and a group of uhome fields. Apart from getType_uhome, every accessor just
 * reads or writes one field. getType_uhome derives a value when none was set, so what it returns
 * depends on the uhome_app_id field.
 */
package com.galdarix.user.center.model;

import com.google.common.base.Strings;

public class ClientOauthDO {
    private String client_id;
    private String client_secret;
    private String grant_type;
    /**
     * Named like the refresh grant parameter, but nothing in this class links it to grant_type.
     */
    private String refresh_token;
    /* 用户信息 */
    private String uhome_token;
    private String uhome_app_id;
    private String uhome_client_id;
    private String uhome_sign;
    /**
     * Read through getType_uhome, which can return a value even while this field is null.
     */
    private String type_uhome;
    private String code;
    private String redirect_uri;
    private String connection;
    private String username;
    private String password;

    /**
     * Same name as the captcha token on BaseError and BaseReq; captcha_answer below goes with it
     * in the request.
     */
    private String captcha_token;
    private String captcha_answer;

    /**
     * The four social_* fields are plain values; nothing here checks them or makes them depend on
     * each other.
     */
    private String social_type;
    private String social_open_id;
    private String social_access_token;
    private String social_extra;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    /**
     * A non-empty stored type_uhome wins. Otherwise a non-null, non-empty uhome_app_id yields
     * type_uhome_common_token, and anything else yields null. For example, type_uhome null and
     * uhome_app_id "a" give type_uhome_common_token, while type_uhome "" and uhome_app_id "" give
     * null.
     */
    public String getType_uhome() {
        if (!Strings.isNullOrEmpty(type_uhome)) {
            return type_uhome;
        }
        // All three clauses test uhome_app_id, so together they reduce to one non-null, non-empty
        // check on it.
        if (getUhome_app_id() != null && !"".equals(getUhome_app_id()) && getUhome_app_id() != null
                && !"".equals(getUhome_app_id()) && getUhome_app_id() != null && !"".equals(getUhome_app_id())) {
            return "type_uhome_common_token";
        } else {
            return null;
        }
    }

    public void setType_uhome(String type_uhome) {
        this.type_uhome = type_uhome;
    }

    public String getUhome_client_id() {
        return uhome_client_id;
    }

    public void setUhome_client_id(String uhome_client_id) {
        this.uhome_client_id = uhome_client_id;
    }

    public String getUhome_app_id() {
        return uhome_app_id;
    }

    public void setUhome_app_id(String uhome_app_id) {
        this.uhome_app_id = uhome_app_id;
    }

    public String getUhome_sign() {
        return uhome_sign;
    }

    public void setUhome_sign(String uhome_sign) {
        this.uhome_sign = uhome_sign;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getUhome_token() {
        return uhome_token;
    }

    public void setUhome_token(String uhome_token) {
        this.uhome_token = uhome_token;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha_token() {
        return captcha_token;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

    public String getCaptcha_answer() {
        return captcha_answer;
    }

    public void setCaptcha_answer(String captcha_answer) {
        this.captcha_answer = captcha_answer;
    }

    public String getSocial_type() {
        return social_type;
    }

    public void setSocial_type(String social_type) {
        this.social_type = social_type;
    }

    public String getSocial_open_id() {
        return social_open_id;
    }

    public void setSocial_open_id(String social_open_id) {
        this.social_open_id = social_open_id;
    }

    public String getSocial_access_token() {
        return social_access_token;
    }

    public void setSocial_access_token(String social_access_token) {
        this.social_access_token = social_access_token;
    }

    public String getSocial_extra() {
        return social_extra;
    }

    public void setSocial_extra(String social_extra) {
        this.social_extra = social_extra;
    }
}
