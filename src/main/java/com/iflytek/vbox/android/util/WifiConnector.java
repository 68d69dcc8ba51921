package com.iflytek.vbox.android.util;

/** Joins a scanned network with a password (the same as WifiConnectUtil). */
public class WifiConnector extends WifiConnectUtil {
}
