/*
 * Holds one static field shared across the process. It stays null until a screen sets it.
 */
package com.solvirio.android;

/**
 * Process-wide slots that a screen fills for others to reach: the main tab listener that
 * VBOXFunctionFragment sets.
 */
public class AppGlobals {
    public static ChatApplication.TabChangeListener tabChangeListener;
}
