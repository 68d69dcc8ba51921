/*
 * Holds one app-wide flag that any code reads and writes as a plain static field.
 */
package com.solvirio.android;

/** Whether a speaker's link flow is on screen: its link screens set it while they live. */
public class LinkFlowState {
    public static boolean linkFlowActive = false;
}
