/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): the error its calls report. */
package com.intel.webrtc.base;

public class WebRtcException extends Exception {
    public WebRtcException(String message) {
        super(message);
    }
}
