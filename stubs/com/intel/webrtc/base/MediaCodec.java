/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): the codecs a stream may be sent with. */
package com.intel.webrtc.base;

public class MediaCodec {
    public enum VideoCodec { VP8, H264 }

    public enum AudioCodec { PCMU, OPUS }
}
