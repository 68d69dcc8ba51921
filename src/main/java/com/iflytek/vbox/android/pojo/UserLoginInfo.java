/*
 * Plain holder for one signed-in account. Every field starts null and the setters store values
 * unchecked.
 */
package com.iflytek.vbox.android.pojo;

/**
 * An account signed in on this phone, kept as JSON by UserAccountMgr: what the user signs in with,
 * the name shown, the head image, the back end's user id and the JD pin.
 */
public class UserLoginInfo {
    private String loginAccount;
    private String userAccount;
    private String headImg;
    private String userId;
    private String pin;

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
