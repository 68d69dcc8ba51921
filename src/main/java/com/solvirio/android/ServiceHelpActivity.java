package com.solvirio.android;

/**
 * The help on the speaker's services, opened from the about page and the help list: the help page
 * VBOXHelpActivity shows.
 */
public class ServiceHelpActivity extends VBOXHelpActivity {
}
