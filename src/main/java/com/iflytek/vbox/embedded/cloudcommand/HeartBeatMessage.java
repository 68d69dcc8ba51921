package com.iflytek.vbox.embedded.cloudcommand;

/** The relay's echo of a heartbeat: the link is alive. */
public class HeartBeatMessage {
}
