package com.iflytek.vbox.embedded.cloudcmd;

/**
 * A countdown set on the speaker.
 */
public class CountdownEntity {
}
