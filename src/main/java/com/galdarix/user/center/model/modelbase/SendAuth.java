/*
 * Groups the login request types and the login response under a holder class that cannot be
 * instantiated. Both request types use the password grant type and differ only in the connection
 * they take from UserCenterConfig and in how the credentials are filled in.
 */
package com.galdarix.user.center.model.modelbase;

import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.openapi.GrantType;

public class SendAuth {
    private SendAuth() {
    }

    /**
     * Reuses the password grant for SMS login: the phone number fills username and the SMS code
     * fills password.
     */
    public static class SmsLogin extends BaseReq {
        private String username;
        private String password;


        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public SmsLogin() {
            super();
            // Sets the grant type after super(), which has already filled in the client
            // credentials.
            this.grant_type = GrantType.PASSWORD.type;
            this.connection = UserCenterConfig.getInstance().getLoginConnectionSms();
        }

        /**
         * Writes into username, so getUsername returns the phone number.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.username = phoneNumber;
        }

        public void setSmsCode(String smsCode) {
            this.password = smsCode;
        }

        public void setCaptcha_answer(String captcha_answer) {
            this.captcha_answer = captcha_answer;
        }

    }

    /**
     * Unlike SmsLogin, this exposes username and password as public fields that have no setters.
     */
    public static class Login extends BaseReq {
        /**
         * 用户名
         */
        public String username;
        /**
         * 密码
         */
        public String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public Login() {
            super();
            this.grant_type = GrantType.PASSWORD.type;
            this.connection = UserCenterConfig.getInstance().getLoginConnectionPwd();
        }
    }

    /**
     * Adds a code field, null until set, to BaseResp.
     */
    public static class Resp extends BaseResp {
        private String code = null;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
