/*
 * Immutable value that MessageParser builds from a QUERY_RANDOM_CODE answer, holding the string
 * read from its body.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** The relay's random code, which a new speaker reports back as its binder's id. */
public class QueryRandomCodeMessage {

    private final String mRandomString;

    public QueryRandomCodeMessage(String randomString) {
        mRandomString = randomString;
    }

    public String getmRandomString() {
        return mRandomString;
    }
}
