package com.solvirio.android.bean;

/**
 * The speaker's play list as the older function page is told it.
 */
public class PlayListInfo {
}
