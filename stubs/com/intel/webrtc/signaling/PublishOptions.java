/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): how a local stream is sent: bitrates (kbps), key-frame interval, frame rate, codecs and whether the
 * receiver rotates the camera picture. */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.MediaCodec.AudioCodec;
import com.intel.webrtc.base.MediaCodec.VideoCodec;

public class PublishOptions {
    private int maxBitrate = Integer.MAX_VALUE;
    private int minBitrate;
    private int startBitrate;
    private int maxAudioBitrate;
    private int keyFrameInterval = 300;
    private int maxFrameRate = Integer.MAX_VALUE;
    private VideoCodec videoCodec = VideoCodec.VP8;
    private AudioCodec audioCodec = AudioCodec.OPUS;
    private boolean customRotate = true;

    public void setMaxBitrate(int kbps) { maxBitrate = kbps; }
    public int getMaxBitrate() { return maxBitrate; }
    public void setMinBitrate(int kbps) { minBitrate = kbps; }
    public int getMinBitrate() { return minBitrate; }
    public void setStartBitrate(int kbps) { startBitrate = kbps; }
    public void setMaxAudioBitrate(int kbps) { maxAudioBitrate = kbps; }
    public int getKeyFrameInterval() { return keyFrameInterval; }
    public int getMaxFrameRate() { return maxFrameRate; }
    public void setVideoCodec(VideoCodec codec) { videoCodec = codec; }
    public VideoCodec getVideoCodec() { return videoCodec; }
    public AudioCodec getAudioCodec() { return audioCodec; }
    public void setCustomRotate(boolean rotate) { customRotate = rotate; }
    public boolean isCustomRotate() { return customRotate; }
}
