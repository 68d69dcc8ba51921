/*
 * Produces per-device media settings in three steps. fetchMediaInfo starts from fixed defaults and
 * overwrites them with the JSON a device-info endpoint returns for the given model and API level.
 * saveMediaInfo writes every field to preferences, and applyHardwareSettings reads them back and
 * pushes the video codec and audio effect flags into WebRTC's static switches. The getters are the
 * only read path, each with its own fallback, so applyHardwareSettings sees new values only after
 * saveMediaInfo. fetchMediaInfo blocks on the network, which Android forbids on the main thread,
 * so it must run on a worker thread.
 */
package com.renvaza.media;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvaza.utils.PPPrefHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.voiceengine.WebRtcAudioManager;

public class MediaInfoUtils {
	/**
	 * Supplies the values every failure path returns: H264 everywhere, -1 in each hardware and
	 * volume field, a group encoder size of 320x240 and a group decoder size of 720x720.
	 */
	private static MediaInfo createDefaultMediaInfo() {
		MediaInfo mediaInfo = new MediaInfo();
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.encoderCodecName = "H264";
		videoInfo.encoderHwEnable = -1;
		videoInfo.decoderCodecName = "H264";
		videoInfo.decoderHwEnable = -1;

		videoInfo.groupEncoderCodecName = "H264";
		videoInfo.groupEncoderHwEnable = -1;
		videoInfo.groupEncoderWidth = 320;
		videoInfo.groupEncoderHeight = 240;

		videoInfo.groupDecoderCodecName = "H264";
		videoInfo.groupDecoderHwEnable = -1;
		videoInfo.groupDecoderWidth = 720;
		videoInfo.groupDecoderHeight = 720;

		AudioInfo2 audioInfo = new AudioInfo2();
		audioInfo.enableHwAec = -1;
		audioInfo.enableHwAgc = -1;
		audioInfo.enableHwNs = -1;
		audioInfo.micVolumeScale = -1;
		audioInfo.headsetMicVolumeScale = -1;

		mediaInfo.audioInfo = audioInfo;
		mediaInfo.videoInfo = videoInfo;

		return mediaInfo;
	}

	/**
	 * Never returns null. Fields are overwritten one at a time, so a missing or mistyped key stops
	 * parsing midway: if "groupEncoderWidth" is absent, the P2P fields and the group encoder name
	 * and flag come from the server, while the group sizes, the group decoder and all audio fields
	 * keep their defaults.
	 */
	public static MediaInfo fetchMediaInfo(String deviceName, String apiLevel) {
		MediaInfo mediaInfo = createDefaultMediaInfo();

		// An empty or null name or level skips the request entirely and yields the pure defaults.
		if (TextUtils.isEmpty(deviceName)) {
			LogUtil.e("Sip", "MediaUtils", "getMediaInfo deviceName is empty");
		} else if (TextUtils.isEmpty(apiLevel)) {
			LogUtil.e("Sip", "MediaUtils", "getMediaInfo apiLevel is empty");
		} else {
			StringBuilder sb = new StringBuilder();
			// The query is built by hand and only deviceName is URL-encoded: a name "A B" at level
			// 23 gives "?deviceName=A+B&os=Android&apiLevel=23", with apiLevel appended as given.
			sb.append("?");
			try {
				sb.append("deviceName=").append(URLEncoder.encode(deviceName, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Every Java platform must support UTF-8, so this return is not expected to run.
				return mediaInfo;
			}
			sb.append("os=").append("Android").append("&");
			sb.append("apiLevel=").append(apiLevel);

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet("http://media-api.example/hydra/api/deviceInfo" + sb.toString());
			LogUtil.d("Sip", "MediaUtils", "Request VideoInfo: http://media-api.example/hydra/api/deviceInfo" + sb.toString());
			Log.d("MediaUtils", "Request VideoInfo: http://media-api.example/hydra/api/deviceInfo" + sb.toString());
			HttpResponse response = null;
			try {
				// execute blocks until a response arrives or the connection fails; both exception
				// types fall back to the defaults.
				response = client.execute(get);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return mediaInfo;
			} catch (IOException e) {
				e.printStackTrace();
				return mediaInfo;
			}
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				// Two checks must pass: HTTP status 200, and a "code" member in the body equal to
				// the string "200"; anything else returns the defaults.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					try {
						String responseInfo = EntityUtils.toString(entity, "UTF-8");
						JSONObject json = new JSONObject(responseInfo);
						// getString, getJSONObject and getInt throw JSONException on a missing
						// key, and the catch below swallows it, so parsing simply ends at that
						// key.
						String code = json.getString("code");
						if (code != null && code.equals("200")) {
							// The JSON member names spell "HWEnable" while the Java fields spell
							// "HwEnable"; the preference keys in saveMediaInfo follow the JSON
							// spelling.
							JSONObject data = json.getJSONObject("data");
							JSONObject video = data.getJSONObject("video");
							mediaInfo.videoInfo.encoderCodecName = video.getString("encoderCodecName");
							mediaInfo.videoInfo.encoderHwEnable = video.getInt("encoderHWEnable");
							mediaInfo.videoInfo.decoderCodecName = video.getString("decoderCodecName");
							mediaInfo.videoInfo.decoderHwEnable = video.getInt("decoderHWEnable");
							LogUtil.d("Sip", "MediaUtils", 
									"P2P parameters: encoderCodec = " + mediaInfo.videoInfo.encoderCodecName + " encoderHWEnable = " + mediaInfo.videoInfo.encoderHwEnable +
									" decoderCodec = " + mediaInfo.videoInfo.decoderCodecName + " decoderHWEnable = " + mediaInfo.videoInfo.decoderHwEnable);

							mediaInfo.videoInfo.groupEncoderCodecName = video.getString("groupEncoderCodecName");
							mediaInfo.videoInfo.groupEncoderHwEnable = video.getInt("groupEncoderHWEnable");
							mediaInfo.videoInfo.groupEncoderWidth = video.getInt("groupEncoderWidth");
							mediaInfo.videoInfo.groupEncoderHeight = video.getInt("groupEncoderHeight");
							LogUtil.d("Sip", "MediaUtils", 
									"GroupChat parameters: " + "groupEncoderCodecName = " + mediaInfo.videoInfo.groupEncoderCodecName +
									" groupEncoderHWEnable = " + mediaInfo.videoInfo.groupEncoderHwEnable + 
									" groupEncoderWidth = " + mediaInfo.videoInfo.groupEncoderWidth +
									" groupEncoderHeight = " + mediaInfo.videoInfo.groupEncoderHeight);

							mediaInfo.videoInfo.groupDecoderCodecName = video.getString("groupDecoderCodecName");
							mediaInfo.videoInfo.groupDecoderHwEnable = video.getInt("groupDecoderHWEnable");
							mediaInfo.videoInfo.groupDecoderWidth = video.getInt("groupDecoderWidth");
							mediaInfo.videoInfo.groupDecoderHeight = video.getInt("groupDecoderHeight");
							LogUtil.d("Sip", "MediaUtils", 
									"GroupChat parameters: " + "groupDecoderCodecName = " + mediaInfo.videoInfo.groupDecoderCodecName +
									" groupDecoderHWEnable = " + mediaInfo.videoInfo.groupDecoderHwEnable + 
									" groupDecoderWidth = " + mediaInfo.videoInfo.groupDecoderWidth +
									" groupDecoderHeight = "+ mediaInfo.videoInfo.groupDecoderHeight);

							// Audio is read last, so any failure in the video block leaves all
							// audio fields at -1.
							JSONObject audio = data.getJSONObject("audio");
							mediaInfo.audioInfo.enableHwAec = audio.getInt("enableHwAEC");
							mediaInfo.audioInfo.enableHwAgc = audio.getInt("enableHwAGC");
							mediaInfo.audioInfo.enableHwNs = audio.getInt("enableHwNS");
							mediaInfo.audioInfo.micVolumeScale = audio.getInt("micVolumeScale");
							mediaInfo.audioInfo.headsetMicVolumeScale = audio.getInt("headsetMicVolumeScale");
							LogUtil.d("Sip", "MediaUtils",
									"Audio parameter" + " enableHwAEC = " + mediaInfo.audioInfo.enableHwAec + 
									" enableHwAGC = " + mediaInfo.audioInfo.enableHwAgc + " enableHwNS = " + mediaInfo.audioInfo.enableHwNs +
									" micVolumeScale = " + mediaInfo.audioInfo.micVolumeScale + " headsetMicVolumeScale = " + mediaInfo.audioInfo.headsetMicVolumeScale);
						}
					} catch (JSONException e) {
						// Nothing is rolled back here: fields assigned before the failing key keep
						// their server values.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// 有可能请求错误, 此时mediaInfo都是默认值
		return mediaInfo;
	}
	
	/**
	 * Works purely from preferences, so it reflects the last saveMediaInfo rather than any
	 * MediaInfo in memory, and on a device that never saved it falls back to the getters'
	 * defaults.
	 */
	public static void applyHardwareSettings(Context context) {
        String encodecName = getEncoderCodecName(context);
        String decodecName = getDecoderCodecName(context);
        int encoderHwEnable = getEncoderHwEnable(context);
        int decoderHwEnable = getDecoderHwEnable(context);
        // A flag of 0 switches hardware off for both H264 and VP8 whatever the codec name. Any
        // other value, including -1, goes only to the named codec, and a name other than "H264" or
        // "VP8" changes nothing. Example: flag 1 with name "VP8" calls only setEnableHwVP8(1) and
        // leaves the H264 switch as it was.
        if(encoderHwEnable == 0){
            MediaCodecVideoEncoder.setEnableHwH264(encoderHwEnable);
            MediaCodecVideoEncoder.setEnableHwVP8(encoderHwEnable);
        }else {
            if(encodecName.equals("H264"))
                MediaCodecVideoEncoder.setEnableHwH264(encoderHwEnable);
            else if(encodecName.equals("VP8"))
                MediaCodecVideoEncoder.setEnableHwVP8(encoderHwEnable);
        }
        
        // The decoder follows the same rule as the encoder above.
        if(decoderHwEnable == 0){
            MediaCodecVideoDecoder.setEnableHwH264(decoderHwEnable);
            MediaCodecVideoDecoder.setEnableHwVP8(decoderHwEnable);
        }else {
            if(decodecName.equals("H264"))
                MediaCodecVideoDecoder.setEnableHwH264(decoderHwEnable);
            else if(decodecName.equals("VP8"))
                MediaCodecVideoDecoder.setEnableHwVP8(decoderHwEnable);
        }
        // Audio flags are passed as stored; when they were never saved the getters give 0, not the
        // -1 that createDefaultMediaInfo uses.
        WebRtcAudioManager.setEnableHwAecSupport(getEnableHwAec(context));
        WebRtcAudioManager.setEnableHwAgcSupport(getEnableHwAgc(context));
        WebRtcAudioManager.setEnableHwNsSupport(getEnableHwNs(context));
    }
	
	/**
	 * A null MediaInfo writes nothing. Keys must match the getters below exactly, including the
	 * "HWEnable" spelling, or the getter stays on its fallback. The -1 defaults from a failed
	 * fetch are stored like any other value.
	 */
	public static void saveMediaInfo(Context context, MediaInfo mediaInfo) {
		if (mediaInfo != null) {
			VideoInfo videoInfo = mediaInfo.videoInfo;
			
			PPPrefHelper.putString(context, "encoderCodecName", videoInfo.getEncoderCodecName());
			PPPrefHelper.putInt(context, "encoderHWEnable", videoInfo.getEncoderHwEnable());
			
			PPPrefHelper.putString(context, "decoderCodecName", videoInfo.getDecoderCodecName());
			PPPrefHelper.putInt(context, "decoderHWEnable", videoInfo.getDecoderHwEnable());
			
			PPPrefHelper.putString(context, "groupEncoderCodecName", videoInfo.getGroupEncoderCodecName());
			PPPrefHelper.putInt(context, "groupEncoderHWEnable", videoInfo.getGroupEncoderHwEnable());
			PPPrefHelper.putInt(context, "groupEncoderWidth", videoInfo.getGroupEncoderWidth());
			PPPrefHelper.putInt(context, "groupEncoderHeight", videoInfo.getGroupEncoderHeight());
			
			PPPrefHelper.putString(context, "groupDecoderCodecName", videoInfo.getGroupDecoderCodecName());
			PPPrefHelper.putInt(context, "groupDecoderHWEnable", videoInfo.getGroupDecoderHwEnable());
			PPPrefHelper.putInt(context, "groupDecoderWidth", videoInfo.getGroupDecoderWidth());
			PPPrefHelper.putInt(context, "groupDecoderHeight", videoInfo.getGroupDecoderHeight());
			
			AudioInfo2 audioInfo = mediaInfo.audioInfo;
			
			PPPrefHelper.putInt(context, "enableHwAEC", audioInfo.enableHwAec);
			PPPrefHelper.putInt(context, "enableHwAGC", audioInfo.enableHwAgc);
			PPPrefHelper.putInt(context, "enableHwNS", audioInfo.enableHwNs);
			
			PPPrefHelper.putInt(context, "micVolumeScale", audioInfo.micVolumeScale);
			PPPrefHelper.putInt(context, "headsetMicVolumeScale", audioInfo.headsetMicVolumeScale);
		}
	}
	
	public static int getEnableHwAec(Context context) {
		return PPPrefHelper.getInt(context, "enableHwAEC", 0);
	}
	
	public static int getEnableHwAgc(Context context) {
		return PPPrefHelper.getInt(context, "enableHwAGC", 0);
	}
	
	public static int getEnableHwNs(Context context) {
		return PPPrefHelper.getInt(context, "enableHwNS", 0);
	}
	/*
	 * 默认H264
	 */
	public static String getEncoderCodecName(Context context) {
		// applyHardwareSettings compares this name case-sensitively against "H264" and "VP8", so a
		// stored name in another case enables nothing for a nonzero flag.
		return PPPrefHelper.getString(context, "encoderCodecName", "H264");
	}
	
	public static String getDecoderCodecName(Context context) {
		return PPPrefHelper.getString(context, "decoderCodecName", "H264");
	}
	
	public static int getEncoderHwEnable(Context context) {
		// The model table is only the fallback. Once saveMediaInfo has run, the stored flag wins
		// even when it is the -1 default, so a listed model reads 0 here only before the first
		// save.
		return PPPrefHelper.getInt(context, "encoderHWEnable", HardwareModelTable.getHardwareCodecFlag(Build.MODEL));
	}
	
	public static int getDecoderHwEnable(Context context) {
		return PPPrefHelper.getInt(context, "decoderHWEnable", HardwareModelTable.getHardwareCodecFlag(Build.MODEL));
	}
	
	public static String getGroupEncoderCodecName(Context context) {
		return PPPrefHelper.getString(context, "groupEncoderCodecName", "H264");
	}
	
	public static int getGroupEncoderWidth(Context context) {
		// These size defaults match createDefaultMediaInfo, so a device that never saved reads the
		// same 320x240 encoder and 720x720 decoder sizes as one whose fetch failed.
		return PPPrefHelper.getInt(context, "groupEncoderWidth", 320);
	}
	
	public static int getGroupEncoderHeight(Context context) {
		return PPPrefHelper.getInt(context, "groupEncoderHeight", 240);
	}
	
	public static String getGroupDecoderCodecName(Context context) {
		return PPPrefHelper.getString(context, "groupDecoderCodecName", "H264");
	}
	
	public static int getGroupDecoderWidth(Context context) {
		return PPPrefHelper.getInt(context, "groupDecoderWidth", 720);
	}
	
	public static int getGroupDecoderHeight(Context context) {
		return PPPrefHelper.getInt(context, "groupDecoderHeight", 720);
	}
}
