package com.solvirio.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
