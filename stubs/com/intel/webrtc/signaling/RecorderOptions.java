/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): which recording to start or stop on the server, and with what. */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.MediaCodec.AudioCodec;
import com.intel.webrtc.base.MediaCodec.VideoCodec;

public class RecorderOptions {
    private String recorderId = "";
    private String audioStreamId = "";
    private String videoStreamId = "";
    private AudioCodec audioCodec = AudioCodec.OPUS;
    private VideoCodec videoCodec = VideoCodec.VP8;

    public void setRecorderId(String id) { recorderId = id == null ? "" : id; }
    public String getRecorderId() { return recorderId; }
    public String getAudioStreamId() { return audioStreamId; }
    public String getVideoStreamId() { return videoStreamId; }
    public AudioCodec getAudioCodec() { return audioCodec; }
    public VideoCodec getVideoCodec() { return videoCodec; }
}
