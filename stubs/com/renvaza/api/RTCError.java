/* Stand-in for the video-call SDK's error codes (com.renvaza.api): the code of a failed call request. */
package com.renvaza.api;

public class RTCError {

    /** The numeric code a "callfailure" event carries, or -1 when it carries none. */
    public static int getCallRequestErrMsg(String msg) {
        try {
            return Integer.parseInt(msg == null ? "" : msg.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
