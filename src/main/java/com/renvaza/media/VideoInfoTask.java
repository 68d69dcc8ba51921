/*
 * Fetches media settings for this device's model and API level on a worker thread and optionally
 * overrides the video codec choice with flags given by the caller. Then, on the main thread, it
 * saves the result and applies it to WebRTC unless a call is active. The mediaInfo field carries
 * the result from doInBackground to onPostExecute; the Integer result is always null and the
 * execute arguments are ignored.
 */
package com.renvaza.media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.renvaza.api.RTCManagerContainer;

public class VideoInfoTask extends AsyncTask<String, Integer, Integer> {
	private Context context;
    private int peerHwCodec;
    private int groupHwCodec;
	MediaInfo mediaInfo = null;
	public VideoInfoTask(Context context, int peerHw,int groupHw) {
		super();
		this.context = context;
		this.peerHwCodec = peerHw;
		this.groupHwCodec = groupHw;
	}

	protected Integer detectMediaInfo(String... params) {
		mediaInfo = MediaInfoUtils.fetchMediaInfo(Build.MODEL, Integer.toString(android.os.Build.VERSION.SDK_INT));
		// -1 means not specified; any other value, for example 0, forces H264 in both directions
		// with that flag, replacing what the server chose.
		if (peerHwCodec != -1) {
			Log.d("VideoInfoTask", "peerVideoHardwareCodec is specified by client explicitly: " + peerHwCodec);
			mediaInfo.videoInfo.decoderCodecName = "H264";
			mediaInfo.videoInfo.decoderHwEnable = peerHwCodec;
			mediaInfo.videoInfo.encoderCodecName = "H264";
			mediaInfo.videoInfo.encoderHwEnable = peerHwCodec;
		}
		if (groupHwCodec != -1){
			Log.d("VideoInfoTask", "groupVideoHardwareCodec is specified by client explicitly: " + groupHwCodec);
			mediaInfo.videoInfo.groupDecoderCodecName = "H264";
			mediaInfo.videoInfo.groupDecoderHwEnable = groupHwCodec;
			mediaInfo.videoInfo.groupEncoderCodecName = "H264";
			mediaInfo.videoInfo.groupEncoderHwEnable = groupHwCodec;
		}
		return null;
	}

	protected void applyMediaInfo(Integer result) {
		MediaInfoUtils.saveMediaInfo(context, mediaInfo);
        // Settings are saved even during a call, so the next applyHardwareSettings call picks them
        // up.
        if (RTCManagerContainer.getInstance().getPeerManager() == null && RTCManagerContainer.getInstance().getGroupManager() == null){
            MediaInfoUtils.applyHardwareSettings(context);
        } else {
            Log.d("VideoInfoTask","Stop setHardwareCapabilities, in call now.");
        }
	}

	@Override
	protected Integer doInBackground(String... params) {
		return detectMediaInfo(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		applyMediaInfo(result);
	}
}
