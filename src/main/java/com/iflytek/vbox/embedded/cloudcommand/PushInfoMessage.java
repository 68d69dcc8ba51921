/*
 * Immutable value that MessageParser builds from a PUSH_INFO frame; only the notice type is kept.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** A notice the back end pushes through the relay, by type (e.g. 7: clean up the app's data). */
public class PushInfoMessage {

    private final int mNoticeType;

    public PushInfoMessage(int noticeType) {
        mNoticeType = noticeType;
    }

    public int getNoticeType() {
        return mNoticeType;
    }
}
