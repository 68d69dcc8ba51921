package com.solvirio.android;

/**
 * The Wi-Fi set-up help page the linking screens open under this name (extra html_url): the app's
 * web page screen, NetAuthWebActivity.
 */
public class WifiHelpAvtivity extends NetAuthWebActivity {
}
