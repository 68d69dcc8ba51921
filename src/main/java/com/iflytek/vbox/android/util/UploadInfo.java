/*
 * Two one-value-or-two enums that tag a line in the monitor log with where it comes from and its
 * level.
 */
package com.iflytek.vbox.android.util;

/** Where a collected log line comes from and how serious it is. */
public class UploadInfo {
	public enum LOG_POS {
		MONITOR
	}

	public enum LOG_LEVEL {
		INFO, ERROR
	}
}
