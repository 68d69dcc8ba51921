package com.iflytek.vbox.embedded.voice.msc;

/**
 * A book the speaker is asked to read along with.
 */
public class BookInfo {
}
