/*
 * Outcomes of callApp: not installed, version too old, launched, launch failed.
 */
package com.solvirio.android;

public enum AppCallResult {
	
	NotInstall,
	UnSupportedVersion,
	NormalVersion,
	CallFails

}
