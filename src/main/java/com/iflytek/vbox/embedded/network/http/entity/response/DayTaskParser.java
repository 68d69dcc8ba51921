/*
 * Implements VboxRequest.Parser with a fixed resultType and keeps no state, so any instance
 * behaves the same.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.iflytek.vbox.embedded.network.http.VboxRequest;

/** Names DayTaskResponse as the result the function page's day-task request is read as. */
public class DayTaskParser implements VboxRequest.Parser {

    @Override
    public Class<?> resultType() {
        return DayTaskResponse.class;
    }
}
