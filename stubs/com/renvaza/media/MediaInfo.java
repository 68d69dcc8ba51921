/* Stand-in for the video-call SDK's device media profile (com.renvaza.media): the video and audio parts. */
package com.renvaza.media;

public class MediaInfo {
    public VideoInfo videoInfo;
    public AudioInfo2 audioInfo;
}
