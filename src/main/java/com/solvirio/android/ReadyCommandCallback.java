/*
 * Reuses DanceRandomCodeCallback unchanged, passing the step-two activity and its wifiPassword.
 */
package com.solvirio.android;

/** The dance guide's second page waiting for the speaker after "ready": goes on to the dance steps. */
class ReadyCommandCallback extends DanceRandomCodeCallback {
    ReadyCommandCallback(DanceStateStepTwo activity) {
        super(activity, activity.wifiPassword);
    }
}
