package com.solvirio.android.bean;

/**
 * A command the cloud sent to the app (CloudCmdManager.CmdListener of the older function page).
 */
public class CloudCommand {
}
