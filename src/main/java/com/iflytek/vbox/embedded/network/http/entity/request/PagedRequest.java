/*
 * Adds nothing to RequestEntity; it only exposes the constructor that takes start and limit.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * A request entity with a paging window.
 */
public class PagedRequest<T> extends RequestEntity<T> {
    public PagedRequest(T param, int start, int limit) {
        super(param, start, limit);
    }
}
