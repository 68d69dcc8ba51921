/* Stand-in for the video-call SDK's device media profile (com.renvaza.k): the video and audio parts. */
package com.renvaza.k;

public class MediaInfo {
    public VideoInfo videoInfo;
    public AudioInfo2 audioInfo;
}
