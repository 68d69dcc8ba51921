/*
 * Pairs an asset descriptor with a flag. The one-argument constructor leaves step false, so only
 * clips built with true count as step sounds.
 */
package com.iflytek.vbox.android.pojo;

import android.content.res.AssetFileDescriptor;

/**
 * One sound of the dance guide: the asset to play, and whether it is a step sound.
 */
public class SoundClip {
    public AssetFileDescriptor afd;
    public boolean step;

    public SoundClip(AssetFileDescriptor afd) {
        this.afd = afd;
    }

    public SoundClip(AssetFileDescriptor afd, boolean step) {
        this.afd = afd;
        this.step = step;
    }
}
