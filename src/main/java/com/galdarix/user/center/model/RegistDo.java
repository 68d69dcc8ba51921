/*
 * A write-only request object. Its snake_case field names become the keys when it is serialised,
 * and any field left unset stays null.
 */
package com.galdarix.user.center.model;

/**
 * Registers an account by phone, with a password and the SMS code sent to the phone.
 */
public class RegistDo {
    /**
     * The phone number is kept as the caller gives it; nothing here checks its format.
     */
    private String phone_number;
    private String password;
    private String verification_code;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }
}
