package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * A tab head of the open platform's home page.
 */
public class OpenbizHead {
}
