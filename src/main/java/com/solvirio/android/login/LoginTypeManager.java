/*
 * One shared instance holds the login type as a string, empty until it is set. It offers a setter
 * but no getter.
 */
package com.solvirio.android.login;

/** How the current user signed in ("1": phone number), as the sign-in screen records it. */
public class LoginTypeManager {
    private static final LoginTypeManager instance = new LoginTypeManager();
    private String loginType = "";

    public static LoginTypeManager getInstance() {
        return instance;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
