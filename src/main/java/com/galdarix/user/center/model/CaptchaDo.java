/*
 * Carries a captcha token together with its image string, under the same field names that
 * BaseError uses.
 */
package com.galdarix.user.center.model;

public class CaptchaDo {

    private String captcha_token;
    private String captcha_image;

    public String getCaptcha_token() {
        return captcha_token;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

    public String getCaptcha_image() {
        return captcha_image;
    }

    public void setCaptcha_image(String captcha_image) {
        this.captcha_image = captcha_image;
    }
}
