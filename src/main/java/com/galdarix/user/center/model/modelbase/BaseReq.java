/*
 * Forms the base of login requests. It copies the client id and secret from the UserCenterConfig
 * singleton when the request is constructed.
 */
package com.galdarix.user.center.model.modelbase;

import com.galdarix.user.center.UserCenterConfig;

public class BaseReq {
    protected String client_id;
    protected String client_secret;
    /**
     * Left null here; the subclasses in SendAuth set both this and connection in their
     * constructors.
     */
    protected String grant_type;
    protected String connection;
    /**
     * Public and unset by default, so callers assign it directly, or through SmsLogin's setter for
     * the answer.
     */
    public String captcha_token;         //验证码
    public String captcha_answer;        //验证码认证

    /**
     * Reads the configuration at construction time, so UserCenterConfig must be set up before any
     * request is created. Later configuration changes do not reach requests that already exist.
     */
    public BaseReq() {
        this.client_id = UserCenterConfig.getInstance().getClientId();
        this.client_secret = UserCenterConfig.getInstance().getClientSecret();
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getConnection() {
        return connection;
    }

    public String getCaptcha_token() {
        return captcha_token;
    }

    public String getCaptcha_answer() {
        return captcha_answer;
    }
}
