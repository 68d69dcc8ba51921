/*
 * Holds a media source's id, name, URL and video and audio codecs; only the URL can be changed, so
 * id and name stay empty strings and the codecs stay VP8 and PCMU.
 */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.MediaCodec.AudioCodec;
import com.intel.webrtc.base.MediaCodec.VideoCodec;

public class MediaConfig {
	private String id = "";
	private String name = "";
	private String url = "";
	private VideoCodec videoCodec = VideoCodec.VP8;
	private AudioCodec audioCodec = AudioCodec.PCMU;
	public String getId(){
		return id;
	}
	/**
	 * A null argument is ignored, so getUrl never returns null.
	 */
	public void setUrl(String url){
		if(null != url)
			this.url = url;
	}
	public String getName(){
		return name;
	}
	public String getUrl(){
		return url;
	}
	public VideoCodec getVideoCodec(){
		return videoCodec;
	}
	public AudioCodec getAudioCodec(){
		return audioCodec;
	}
}
