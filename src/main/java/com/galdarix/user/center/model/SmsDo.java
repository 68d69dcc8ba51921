/*
 * A write-only request object whose snake_case fields become the request keys when it is
 * serialised.
 */
package com.galdarix.user.center.model;

/**
 * Asks for an SMS code for a phone, for a scenario (sign-up, password reset...), with the captcha answer.
 */
public class SmsDo {
    private String phone_number;
    /**
     * SmsScenarioEnum's descriptions, "register" and "login", are the strings this field takes.
     */
    private String scenario;
    private String captcha_token;
    private String captcha_answer;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

    public void setCaptcha_answer(String captcha_answer) {
        this.captcha_answer = captcha_answer;
    }
}
