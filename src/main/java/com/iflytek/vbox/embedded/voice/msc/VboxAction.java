package com.iflytek.vbox.embedded.voice.msc;

/**
 * An action the speaker is asked to take along with an answer; the app only hands it on.
 */
public class VboxAction {
}
