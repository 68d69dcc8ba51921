/*
 * The class has setters only and snake_case names because it is serialised field by field, and
 * each name becomes a request key. Fields that are never set stay null and are left out.
 */
package com.galdarix.user.center.model;

/**
 * Changes a password: with the old one, or by phone with an SMS code (sent with the phone's IP and agent).
 */
public class PasswordDo {
    private String old_password;
    private String new_password;
    private String mobile;
    private String sms_answer;
    /**
     * ToolUtil.getHostIP can supply this value. It returns an empty string, not null, when it
     * finds no address.
     */
    private String client_ip;
    private String user_agent;

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSms_answer(String sms_answer) {
        this.sms_answer = sms_answer;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }
}
