/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream or join that can't be set up. */
package com.intel.webrtc.base;

public class StreamCreateException extends WebRtcException {
    public StreamCreateException(String message) {
        super(message);
    }
}
