/* Stand-in for the video-call SDK's device audio profile (com.renvaza.media): hardware effects and mic gain, -1 unknown. */
package com.renvaza.media;

public class AudioInfo2 {
    public int enableHwAec;
    public int enableHwAgc;
    public int enableHwNs;
    public int micVolumeScale;
    public int headsetMicVolumeScale;
}
