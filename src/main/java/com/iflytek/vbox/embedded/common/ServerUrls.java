/*
 * Holds static address helpers; each one only forwards to the matching UrlConfig builder.
 */
package com.iflytek.vbox.embedded.common;

/**
 * Addresses of the requests that screens build themselves, on the hosts of UrlConfig.
 */
public class ServerUrls {

    /** The song lists the user collected. */
    public static String getRemoteSonglistUrl() {
        return UrlConfig.qryCollectPlayList();
    }
}
