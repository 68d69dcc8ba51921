/* Stand-in for the video-call SDK's address helper (org.bradarex.apprtc.util). */
package org.bradarex.apprtc.util;

import java.util.regex.Pattern;

public class IPUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)(:\\d{1,5})?$");

    /** True for a dotted IPv4 address, with or without a port. */
    public static boolean checkIsIP(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }
}
