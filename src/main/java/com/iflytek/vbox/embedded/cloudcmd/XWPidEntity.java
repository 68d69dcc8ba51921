package com.iflytek.vbox.embedded.cloudcmd;

/**
 * The speaker's product id for its voice service.
 */
public class XWPidEntity {
}
