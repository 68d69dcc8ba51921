/* Stand-in for the video-call SDK's call-audio router (org.bradarex.apprtc): sets Android's audio mode,
 * speaker and microphone for a call, over android.media.AudioManager, and puts them back when stopped. */
package org.bradarex.apprtc;

import android.content.Context;
import android.media.AudioManager;

public class AudioManager2 {

    public enum AudioDevice { SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH }

    private final AudioManager audioManager;
    private final Runnable onStateChange;
    private final boolean useSpeakerFirst;
    private int savedMode;
    private boolean savedSpeakerphone;
    private boolean savedMicrophoneMute;
    private boolean started;
    private boolean speakerphoneLock;
    private AudioDevice device;

    private AudioManager2(Context context, boolean useSpeakerFirst, Runnable onStateChange) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.useSpeakerFirst = useSpeakerFirst;
        this.onStateChange = onStateChange;
    }

    public static AudioManager2 create(Context context, boolean useSpeakerFirst, Runnable onStateChange) {
        return new AudioManager2(context, useSpeakerFirst, onStateChange);
    }

    /** Saves the audio state it will change and picks the first device. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        selectAudioDevice(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET
                : useSpeakerFirst ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE);
    }

    /** Puts the saved audio state back. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
    }

    /** On when the call's audio starts flowing: the call's mode takes the audio focus. */
    public void setAudioEnabled(boolean enabled) {
        if (enabled) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void setCommunicationMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setMediaMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void setMicrophoneMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    /** While locked, a plugged headset does not take the sound off the chosen device. */
    public void setSpeakerphoneLock(boolean lock) {
        speakerphoneLock = lock;
    }

    public void selectAudioDevice(AudioDevice newDevice) {
        device = newDevice;
        audioManager.setSpeakerphoneOn(newDevice == AudioDevice.SPEAKER_PHONE);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return device;
    }
}
