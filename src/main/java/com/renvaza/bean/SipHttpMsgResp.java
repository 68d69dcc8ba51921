/*
 * Pairs a message id with the reply body; both fields are public and can be changed after
 * construction.
 */
package com.renvaza.bean;

/**
 * The SIP server's answer to an HTTP message sent through the signal channel, by message id.
 */
public class SipHttpMsgResp {
    public String id;
    public String body;

    public SipHttpMsgResp(String id, String body) {
        this.id = id;
        this.body = body;
    }
}
