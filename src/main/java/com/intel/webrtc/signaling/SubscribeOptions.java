/*
 * Collects subscription choices: video codec, whether audio and video are wanted, a requested
 * resolution and a quality level. Defaults are VP8, both media enabled, a 0 by 0 resolution and a
 * null quality.
 */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.LogUtil;
import com.intel.webrtc.base.MediaCodec.VideoCodec;

public class SubscribeOptions {
	private VideoCodec codec = VideoCodec.VP8;
	private boolean audioEnabled = true;
	private boolean videoEnabled = true;
	/**
	 * Stays 0 until setResolution gets two positive values.
	 */
	private int width = 0;
	private int height = 0;
	private VideoQuality quality = null;
	public int getWidth(){
		return width;
	}
	/**
	 * Height comes first; both must be positive or nothing changes, e.g. setResolution(480, 0)
	 * leaves width and height at their old values.
	 */
	public void setResolution(int h, int w){
		if(h > 0 && w > 0){
			height = h;
			width = w;
		}
	}

	public void setVideoCodec(VideoCodec codec){
		// A null codec is logged and ignored, so getVideoCodec never returns null.
		if(codec == null){
			LogUtil.warn("WooGeen-SubscribeOptions", "Cannot set video codec to null.");
		}else{
			this.codec = codec;
		}
	}

	public void setAudioEnabled(boolean enabled){
		audioEnabled = enabled;
	}
	public int getHeight(){
		return height;
	}
	public void setVideoEnabled(boolean enabled){
		videoEnabled = enabled;	
	}
	public VideoCodec getVideoCodec(){
		return codec;
	}

	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}
	
	public VideoQuality getQuality(){
		return quality;
	}

	/**
	 * toString gives the strings "BestQuality", "BetterQuality", "Standard", "BetterSpeed" and
	 * "BestSpeed", which differ from name().
	 */
	public enum VideoQuality{
		BEST_QUALITY {public String toString(){return "BestQuality";}},
		BETTER_QUALITY{public String toString(){return "BetterQuality";}},
		STANDARD{public String toString(){return "Standard";}},
		BETTER_SPEED{public String toString(){return "BetterSpeed";}},
		BEST_SPEED{public String toString(){return "BestSpeed";}}
	}
}
