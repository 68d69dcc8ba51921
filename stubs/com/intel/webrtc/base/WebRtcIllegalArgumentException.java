/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a call given an argument it can't use, such as no renderer. */
package com.intel.webrtc.base;

public class WebRtcIllegalArgumentException extends WebRtcException {
    public WebRtcIllegalArgumentException(String message) {
        super(message);
    }
}
