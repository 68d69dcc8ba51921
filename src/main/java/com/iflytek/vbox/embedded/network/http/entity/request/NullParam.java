/*
 * Has no fields, so Gson writes it as an empty object; Null is one shared instance.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * An empty body, for requests whose data all travels in the RequestEntity.
 */
public class NullParam {
    public static final NullParam Null = new NullParam();
}
