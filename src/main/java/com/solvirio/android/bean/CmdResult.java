package com.solvirio.android.bean;

/**
 * The reply to a speaker control command sent over HTTP by the older function page.
 */
public class CmdResult {
}
