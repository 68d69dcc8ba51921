package com.iflytek.vbox.embedded.cloudcommand;

/** The relay asks this end to drop the link (for one, the account signed in elsewhere). */
public class InitiativeDisconnectMessage {
}
