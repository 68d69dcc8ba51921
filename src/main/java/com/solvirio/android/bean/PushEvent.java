package com.solvirio.android.bean;

/**
 * A push event as the older function page is told it.
 */
public class PushEvent {
}
