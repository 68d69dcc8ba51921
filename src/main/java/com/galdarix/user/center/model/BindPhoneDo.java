/*
 * A write-only request object. Its fields are only set here and are read when the object is
 * serialised, so the field names become the request keys.
 */
package com.galdarix.user.center.model;

/**
 * Binds a phone (or an email) to the signed-in account, with the SMS code sent to it.
 */
public class BindPhoneDo {
    private String mobile;
    private String code;
    private String email;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
