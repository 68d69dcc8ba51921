/*
 * Tracks one voice session. startAiuiAgent marks the session open and running, reads the phone's
 * place into params and arms the timeout. resetTime rearms it on activity, and stopAiuiAgent
 * closes the session, cancels the timeout and, by default, asks BlueConnectController to start
 * A2DP again. When the timeout fires on an open session, it stops without that step and then tells
 * the result listener. The cruise, first and TTS flags are set from outside, and onReadBufferByte
 * uses them, taking audio only while a session is open and no TTS plays.
 */
package com.iflytek.vbox.aiui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;

/**
 * The voice-dialogue session of the phone acting as a speaker (with a Bluetooth headset): whether a
 * session is open, its flags (cruise, first question, TTS playing, abandon), and its silence
 * timeout, which closes the session and tells the result listener. The AIUI speech engine itself
 * is not part of this build (a speech service that can't be had here): the headset's audio is
 * accepted and dropped, so no recognition result comes from it.
 */
public class AiuiController {
	private static final String TAG = "AiuiController";
	/** A session with no new activity for this long is closed. */
	private static final long SESSION_TIMEOUT = 20 * 1000;
	private static AiuiController instance;

	public interface AiuiResultListener {
		void onTimeOut();

		void onGetResult(String result, boolean isFirst);

		void CallStateResult(String result, boolean isFirst);

		void NlpResult(String result);
	}

	public interface IAiuiStopListener {
		void aiuiStop();
	}

	public Activity mActivity;
	private AiuiResultListener resultListener;
	/**
	 * Main-looper handler, so the timeout runs on the main thread whatever thread armed it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean open;
	private boolean running;
	private boolean cruise;
	/**
	 * Starts true; only setFirst changes it.
	 */
	private boolean first = true;
	private boolean playingTTS;
	private boolean needAbandon;
	/** The place sent with each session (city, longitude, latitude). */
	private String params = "";

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (open) {
				// Passing false skips startA2DP, so a timed-out session does not switch the
				// headset's audio back here.
				stopAiuiAgent(false, "timeout");
				if (resultListener != null) {
					resultListener.onTimeOut();
				}
			}
		}
	};

	public static synchronized AiuiController getInstance() {
		if (instance == null) {
			instance = new AiuiController();
		}
		return instance;
	}

	public void setAiuiResultListener(AiuiResultListener listener) {
		resultListener = listener;
	}

	/** Opens a session and starts its timeout. */
	public void startAiuiAgent() {
		open = true;
		running = true;
		// A new session clears any abandon request left from the last one, so isAiuiRun is true
		// again.
		needAbandon = false;
		setParamsMsg();
		resetTime();
	}

	public void stopAiuiAgent(String reason) {
		stopAiuiAgent(true, reason);
	}

	/** Closes the session; backToMusic sends the audio back to the headset's music link. */
	public void stopAiuiAgent(boolean backToMusic, String reason) {
		LogUtil.d(TAG, "stop: " + reason);
		open = false;
		running = false;
		handler.removeCallbacks(timeout);
		if (backToMusic) {
			BlueConnectController.getInstance().startA2DP();
		}
	}

	/** Starts the session's timeout again. */
	public void resetTime() {
		handler.removeCallbacks(timeout);
		// Only an open session is rearmed; on a closed one this just cancels a pending timeout.
		if (open) {
			handler.postDelayed(timeout, SESSION_TIMEOUT);
		}
	}

	public void clearAiuiTimeout() {
		handler.removeCallbacks(timeout);
	}

	/** As clearAiuiTimeout, before a phone call ends the session. */
	public void clearAiuiTimeoutT() {
		handler.removeCallbacks(timeout);
	}

	public boolean isAiuiOpen() {
		return open;
	}

	public boolean isAiuiRun() {
		// running stays true while abandon is set; only this getter hides it.
		return running && !needAbandon;
	}

	public void setIsCruise(boolean cruise) {
		this.cruise = cruise;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setPlayingTTS(boolean playingTTS) {
		this.playingTTS = playingTTS;
	}

	public void setIsNeedAbandon(boolean needAbandon) {
		this.needAbandon = needAbandon;
	}

	/** Takes the phone's place (BlueConnectController's city and position) for the next question. */
	public void setParamsMsg() {
		BlueConnectController blue = BlueConnectController.getInstance();
		// Plain concatenation: a null field appears as the text null, as in city=null,lng=...
		params = "city=" + blue.mCity + ",lng=" + blue.mLongitude + ",lat=" + blue.mLatitude;
	}

	/** Audio from the headset's microphone; with no engine here it is dropped. */
	public void onReadBufferByte(byte[] pcm, int length) {
		// Audio is ignored while the session is closed, while TTS is playing, or when length is
		// zero or less.
		if (open && !playingTTS && length > 0) {
			LogUtil.v(TAG, "audio " + length + " bytes (" + params + ", cruise=" + cruise + ", first=" + first + ")");
		}
	}
}
