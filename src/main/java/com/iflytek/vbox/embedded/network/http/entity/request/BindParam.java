package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * Empty body of a bind request; the speaker id travels in the RequestEntity.
 */
public class BindParam {
}
