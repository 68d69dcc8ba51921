/*
 * Only nickName has a setter. userId has no accessor at all, so it passes unchanged through
 * parsing and re-serialising the object.
 */
package com.galdarix.user.center.model;

/**
 * The user's profile as the user center keeps it; read and written whole as JSON.
 */
public class HaierStandardUserInfo {
    private String userId;
    private String mobile;
    private String email;
    private String nickName;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
