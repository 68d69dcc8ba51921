/*
 * Holds the process-wide settings of the user-center SDK in a lazily created singleton: client
 * credentials, the redirect URI, the dialog timeout and progress threshold, and the relative path
 * of every server endpoint. Most getters build a full URL by prefixing a path with baseUrl. The
 * authorization page and the release-mode scan-login keyword use oauthDomain instead. Nothing
 * caches a result, so setDomain and setOauthDomain affect every URL read after them. The static
 * init methods create the instance if needed, then write credentials into it. OAuth and
 * AuthActivity read these values when they build flows or handle results.
 */
package com.galdarix.user.center;

import com.google.common.base.Strings;

public class UserCenterConfig {
    private static UserCenterConfig config;
    private Mode mode = Mode.Release;
    private String baseUrl = "http://203.0.113.81";
    private String oauthDomain = "http://203.0.113.81";
    private String OauthTokenPath = "/oauth/token";
    private String UserInfoPath = "/userinfo";
    private String LoginConnectionPwd = "basic_password";
    private String LoginConnectionSms = "sms";
    private String client_id;
    private String client_secret;
    private String cloud_client_id;
    private String cloud_client_secret;
    private String cloud_app_id;

    /**
     * The default redirect URI; AuthActivity replaces it with the caller's redirect_uri.
     */
    private String rediredct_url = "haiersdk://oauth";

    private String ScanLoginKeyword = "/qrcode/login";
    private String masterPackageName = "com.galdarix.user.center.demo";
    /**
     * Starts from the build constant and can be replaced through setMasterScheme.
     */
    private String masterScheme = BuildConfig.USERCENTER_MASTER_SCHEME;

    private String Authorize = "/oauth/authorize";
    private String Generic = "/oauth/token";
    private String LoginOut = "/uhome/signout";

    private String accountAvailable = "/v1/users/identifier-available";
    private String captcha = "/v1/captcha";
    private String smsCode = "/v2/sms-verification-code/send";
    private String signup = "/v1/signup";
    private String getback = "/v2/users/getback-sms";
    private String changePwd = "/v1/users/change-password";

    /**
     * An empty theme means the authorization URL gets no theme parameter.
     */
    private String theme = "";

    /**
     * Seconds the login WebView may load before the timeout check runs.
     */
    private int timeout = 10;
    /**
     * The WebView progress, 0 to 100, below which that check reports a timeout.
     */
    private int limitProgress = 70;

    private String query_user_info = "/v2/haier/userinfo";
    private String modify_user_info = "/v2/haier/md/userinfo";
    private String bind_mail_phone = "/v2/haier/mobile/bind";

    /**
     * getQrCode returns the two "$" placeholders unchanged.
     */
    private String get_qrcode = "/v2/get-qrcode?width=$&height=$";
    private String qr_login = "/v2/qr-login/uhome/poll";

    private String uhome_captcha = "/api/user/captcha";
    private String uhome_password_limit = "/api/password/limit";
    private String uhome_sms_send = "/api/sms-verification-code/send";
    private String uhome_reset_password = "/api/user/reset-password/sms";

    private String user_address = "/haier/v2/userAddress";
    private String user_addresses = "/haier/v2/userAddresses";

    private String token_exchange = "/haier/v2/token/exchange";

    private UserCenterConfig() {
    }

    /**
     * Creates the instance on first call. Every SDK class reads the same object, so a value set
     * anywhere is seen everywhere.
     */
    public static UserCenterConfig getInstance() {
        if (config == null) {
            synchronized (UserCenterConfig.class) {
                config = new UserCenterConfig();
            }
        }
        return config;
    }

    // 设置超时
    public void setTimeout(int timeout) {
        // Out-of-range values are silently ignored. Example: setTimeout(30) keeps the previous
        // value, 10 by default.
        if (timeout >= 1 && timeout <= 20)
            this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    // 设置容错进度
    public void setLimitProgress(int limitProgress) {
        // Out-of-range values are ignored, so 0 or 100 leaves the value unchanged.
        if (limitProgress >= 1 && limitProgress <= 99)
            this.limitProgress = limitProgress;
    }

    public int getLimitProgress() {
        return limitProgress;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDomain(String domain) {
        this.baseUrl = domain;
    }

    public void setOauthDomain(String domain) {
        this.oauthDomain = domain;
    }

    public String getOauthDomain() {
        return this.oauthDomain;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getDomainCore() {
        return baseUrl.substring(baseUrl.indexOf("//") + 2);
    }

    public String oauthTokenPath() {
        return baseUrl + OauthTokenPath;
    }

    public String userInfoPath() {
        return baseUrl + UserInfoPath;
    }

    public String getOauthorizeUrl() {
        if (!Strings.isNullOrEmpty(theme))
            return oauthDomain + Authorize + "?theme=" + theme;
        return oauthDomain + Authorize;
    }

    public String getGenericUrl() {
        return baseUrl + Generic;
    }

    public String getLoginOutUrl() {
        return baseUrl + LoginOut;
    }

    public String getRediredct_url() {
        return rediredct_url;
    }

    public void setRediredct_url(String rediredct_url) {
        this.rediredct_url = rediredct_url;
    }

    public String getScanLoginKeyword() {
        // Develop mode returns the bare path; Release mode prefixes oauthDomain.
        return mode == Mode.Develop ? ScanLoginKeyword : oauthDomain + ScanLoginKeyword;
    }

    public static void init(String client_id, String client_secret) {
        // Called for its side effect, so the static config field is non-null before it is written.
        UserCenterConfig.getInstance();
        config.client_id = client_id;
        config.client_secret = client_secret;
    }

    /**
     * The argument order is cloud client id, then app id, then secret, unlike the field order, so
     * callers must follow the parameter list.
     */
    public static void init(String client_id, String client_secret, String cloud_client_id, String cloud_app_id, String cloud_client_secret) {
        UserCenterConfig.getInstance();
        config.client_id = client_id;
        config.client_secret = client_secret;
        config.cloud_client_id = cloud_client_id;
        config.cloud_app_id = cloud_app_id;
        config.cloud_client_secret = cloud_client_secret;
    }

    public String getClientId() {
        return client_id;
    }

    public String getClientSecret() {
        return client_secret;
    }

    public String getOauthTokenPath() {
        return OauthTokenPath;
    }

    public String getCloud_client_id() {
        return cloud_client_id;
    }

    public String getCloud_client_secret() {
        return cloud_client_secret;
    }

    public String getCloud_app_id() {
        return cloud_app_id;
    }

    public String getLoginConnectionPwd() {
        return LoginConnectionPwd;
    }

    public String getLoginConnectionSms() {
        return LoginConnectionSms;
    }

    public String getMasterScheme() {
        return masterScheme;
    }

    public void setMasterScheme(String masterScheme) {
        this.masterScheme = masterScheme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public String getAccountAvailable() {
        return baseUrl + accountAvailable;
    }

    public String getCaptcha() {
        return baseUrl + captcha;
    }

    public String getSmsCode() {
        return baseUrl + smsCode;
    }

    public String getSignup() {
        return baseUrl + signup;
    }

    public String getGetback() {
        return baseUrl + getback;
    }

    public String getChangePwd() {
        return baseUrl + changePwd;
    }

    public String getUUserInfo() {
        return baseUrl+query_user_info;
    }

    public String getUModifyUserInfo() {
        return baseUrl+modify_user_info;
    }

    public String getUMailBind() {
        return baseUrl+bind_mail_phone;
    }

    public String getQrCode() {
        return baseUrl+get_qrcode;
    }

    public String qrCodePoll() {
        return baseUrl+qr_login;
    }

    public String getUhome_captcha() {
        return baseUrl+uhome_captcha;
    }

    public String getUhome_password_limit() {
        return baseUrl+uhome_password_limit;
    }

    public String getUhome_sms_send() {
        return baseUrl+uhome_sms_send;
    }

    public String getUhome_reset_password() {
        return baseUrl+uhome_reset_password;
    }

    public String getUser_address() {
        return baseUrl+user_address;
    }

    public String getToken_exchange() {
        return baseUrl+token_exchange;
    }

    public String getUser_addresses() {
        return baseUrl+user_addresses;
    }

    // 模式
    public enum Mode {
        Release(1, "生产模式"),
        Develop(2, "开发模式");
        private int value;
        private String name;

        private Mode(int value, String name) {
            this.value = value;
            this.name = name;
        }


    }


}
