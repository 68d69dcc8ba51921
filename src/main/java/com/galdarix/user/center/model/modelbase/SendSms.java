/*
 * Builds SMS-send requests: a phone number, a scenario, and an optional captcha token with its
 * answer. The Sms base class offers no setter for the phone number or scenario. RegistSms and
 * LoginSms fix the scenario in their constructors from SmsScenarioEnum's description and add
 * setPhoneNumber.
 */
package com.galdarix.user.center.model.modelbase;

import com.galdarix.user.center.openapi.SmsScenarioEnum;

public class SendSms {
    private SendSms(){}

    /**
     * The phone_number and scenario fields are protected, so outside this package only the two
     * subclasses below can fill them.
     */
    public static class Sms{
        protected String phone_number;

        protected String scenario;

        protected String captcha_token;

        protected String captcha_answer;

        public String getPhone_number() {
            return phone_number;
        }

        public String getScenario() {
            return scenario;
        }

        public String getCaptcha_token() {
            return captcha_token;
        }

        public String getCaptcha_answer() {
            return captcha_answer;
        }

        public void setCaptcha_token(String captcha_token) {
            this.captcha_token = captcha_token;
        }

        public void setCaptcha_answer(String captcha_answer) {
            this.captcha_answer = captcha_answer;
        }
    }

    public static class RegistSms extends Sms {
        public RegistSms() {
            // The scenario is fixed at construction; this class offers no way to change it
            // afterwards.
            scenario = SmsScenarioEnum.REGIST.getDescription();
        }

        public void setPhoneNumber(String phone_number) {
            this.phone_number = phone_number;
        }
    }

    public static class LoginSms extends Sms {
        public LoginSms() {
            // Same as RegistSms, but with the LOGIN scenario description.
            scenario = SmsScenarioEnum.LOGIN.getDescription();
        }

        public void setPhoneNumber(String phone_number) {
            this.phone_number = phone_number;
        }

    }
}
