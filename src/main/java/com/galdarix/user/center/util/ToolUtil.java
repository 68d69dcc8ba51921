/*
 * Two stateless helpers: one turns Base64 text into a Bitmap, the other finds a local IPv4
 * address.
 */
package com.galdarix.user.center.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ToolUtil {

    /** A captcha image sent as Base64 text. */
    public static Bitmap base64ToBitmap(String base64) {
        // Base64.DEFAULT accepts line breaks in the text. Invalid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes don't decode as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** This device's first IPv4 address that isn't loopback, or "" without one. */
    public static String getHostIP() {
        try {
            // Interfaces and addresses are checked in the order the system lists them, so the
            // first match in that order wins.
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as getNetworkInterfaces returning null, falls through to the
            // empty-string result.
            e.printStackTrace();
        }
        return "";
    }
}
