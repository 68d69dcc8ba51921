/* Stand-in for the Tencent QQ SDK (com.tencent.connect): a QQ session's token, expiry and open id. */
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private long expiresAt;
    private String openId;

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
