/*
 * Holds a public listener field that a screen assigns, through which the start, result and end of
 * a voice request are reported.
 */
package com.iflytek.vbox.android.voice;

/**
 * Holds the listener a screen gives for the states of a voice request (start, result, end).
 */
public class VoiceHelper {

    public OnResultListener resultListener;

    public interface OnResultListener {
        void onStart(int stateId);

        void onResult(int resultState, String resultInfo);

        void onEnd(int stateId);
    }
}
