/*
 * Immutable: the constructor fixes all four values and there are no setters. id is what matches a
 * reply in SipHttpMsgResp, and post false simply means the message is not a POST.
 */
package com.renvaza.bean;

/**
 * An HTTP message to send to the SIP server through the signal channel: its id, address, body and
 * whether it is a POST.
 */
public class SipHttpMsgReq {
    private String id;
    private String url;
    private String body;
    private boolean post;

    public SipHttpMsgReq(String id, String url, String body, boolean post) {
        this.id = id;
        this.url = url;
        this.body = body;
        this.post = post;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public boolean isPost() {
        return post;
    }
}
