/*
 * Opens APLinknetTwo's sound-wave step one when the speaker reports online and markLinked returns
 * true.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

/** The access-point page's listener: once the speaker is online, the link result page opens. */
class SoundWaveStateListener extends CloudCmdManager.StateListener {
    private final APLinknetTwo activity;

    SoundWaveStateListener(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onlineChanged(String serial, boolean online) {
        // The && means markLinked is called only for online reports, and step one starts only when
        // it returns true.
        if (online && APLinknetTwo.markLinked(activity)) {
            APLinknetTwo.startSoundWaveStepOne(activity);
        }
    }
}
