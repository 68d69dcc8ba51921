/* Stand-in for the video-call SDK's device video profile (com.renvaza.media): codecs, hardware use (-1 unknown)
 * and the group-call frame sizes. */
package com.renvaza.media;

public class VideoInfo {
    public String encoderCodecName;
    public int encoderHwEnable;
    public String decoderCodecName;
    public int decoderHwEnable;
    public String groupEncoderCodecName;
    public int groupEncoderHwEnable;
    public int groupEncoderWidth;
    public int groupEncoderHeight;
    public String groupDecoderCodecName;
    public int groupDecoderHwEnable;
    public int groupDecoderWidth;
    public int groupDecoderHeight;

    public String getEncoderCodecName() { return encoderCodecName; }
    public int getEncoderHwEnable() { return encoderHwEnable; }
    public String getDecoderCodecName() { return decoderCodecName; }
    public int getDecoderHwEnable() { return decoderHwEnable; }
    public String getGroupEncoderCodecName() { return groupEncoderCodecName; }
    public int getGroupEncoderHwEnable() { return groupEncoderHwEnable; }
    public int getGroupEncoderWidth() { return groupEncoderWidth; }
    public int getGroupEncoderHeight() { return groupEncoderHeight; }
    public String getGroupDecoderCodecName() { return groupDecoderCodecName; }
    public int getGroupDecoderHwEnable() { return groupDecoderHwEnable; }
    public int getGroupDecoderWidth() { return groupDecoderWidth; }
    public int getGroupDecoderHeight() { return groupDecoderHeight; }
}
