/*
 * Every method must be implemented, even by pages that need only the playing callbacks.
 */
package com.iflytek.vbox.embedded.cloudcmd;

/**
 * What CloudCmdManager tells the pages registered with addPlayStateListener about the speaker's
 * playing and its link: onCloudPlaying and onCloudPause when a state report says it plays (3) or is
 * paused (2), on the thread the report arrived on; onAuthSuccess on the main thread when the
 * channel to the speaker links, type 0 through the cloud, 1 on the local network.
 */
public interface PlayStateListener {

    /**
     * This callback and onCloudPause come from one reported state value, so each report brings one
     * or the other, never both.
     */
    void onCloudPlaying();

    void onCloudPause();

    void onAuthSuccess(int type);

    void onAudioChanged(boolean status);

    void onPushStateSuccess();

    void onPushStateForbiden();

    void onLiluxStateUpdated(int light);

    void onPropertyStateUpdated(boolean running, long expire);

    void onMWPlayerStateUpdated(int playState);

    void onAudioSpeedUpdated(int speed);
}
