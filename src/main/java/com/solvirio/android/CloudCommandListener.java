/*
 * Forwards the command manager's online changes for DanceStateStepThree. Only a change to online
 * opens the link result, whatever the serial.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

/** The dance steps' command listener: once the speaker is online, the link result page opens. */
class CloudCommandListener extends CloudCmdManager.CmdListener {
    private final DanceStateStepThree activity;

    CloudCommandListener(DanceStateStepThree activity) {
        this.activity = activity;
    }

    @Override
    public void onlineChanged(String serial, boolean online) {
        if (online) {
            DanceStateStepThree.openLinkResult(activity);
        }
    }
}
