/*
 * Process-wide entry point that turns Wi-Fi details into sound and plays it through a single
 * WmSender. The sender is created with no handler, so it runs on its own thread. Both transfer
 * methods build a string with genWifiInfo and turn it into framed audio with
 * WmSender.genAudioData. They then pick a repeat count from the audio length, report the planned
 * seconds through onSendSize and start playback. stop() halts and frees the audio track, and a
 * later send builds a new one; the nested callback interfaces are not invoked by this class.
 */
package com.iflytek.utils.soundwavetransfer;

import java.util.Locale;

public class WmInteraction {
	private WmSender mSender;
	private static WmInteraction _instance;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static WmInteraction getInstance() {
		if(_instance == null) {
			_instance = new WmInteraction();
		}
		return _instance;
	}
	
	private WmInteraction() {
		mSender = new WmSender(null);
	}


	public boolean stop() {
		mSender.stop();
		// release() calls stop() again and frees the AudioTrack; the next send() creates a fresh
		// track.
		mSender.release();
		return true;
	}

	private String genWifiInfo(String ssid, String pwd, String capabilities,
			String mac) {
		String autoGenMac = DataPackage.md5(ssid);
		// Keeps the last six hex characters of the SSID's digest and passes them, not the SSID
		// itself, to String.format with the other fields.
		String simplifyMac = autoGenMac.substring(autoGenMac.length() - 6);
		return String.format(Locale.US, "", simplifyMac, pwd, capabilities,
				mac);
	}

	public void transferWifiInfo_old(String ssid, String pwd,
			String capabilities, String mac, WmSender.IWmSenderListener listener) {
		String str = genWifiInfo(ssid, pwd, capabilities, mac);

		short[] audioData19k = WmSender.genAudioData(str, 19000, true);
		short[] audioData13_5k = WmSender.genAudioData(str, 13500, true);
		short[] audioData6_5k = WmSender.genAudioData(str, 6500, true);

		short[] audioData = new short[(audioData19k.length * 1)
				+ (audioData13_5k.length * 1) + (audioData6_5k.length * 1)];

		// The three signals are appended in the order 19000, 6500, 13500, not the order they were
		// generated; each loop body runs once.
		int offset_byte = 0;
		for (int i = 0; i < 1; i++) {
			System.arraycopy(audioData19k, 0, audioData, offset_byte,
					audioData19k.length);
			offset_byte += audioData19k.length;
		}

		for (int i = 0; i < 1; i++) {
			System.arraycopy(audioData6_5k, 0, audioData, offset_byte,
					audioData6_5k.length);
			offset_byte += audioData6_5k.length;
		}

		for (int i = 0; i < 1; i++) {
			System.arraycopy(audioData13_5k, 0, audioData, offset_byte,
					audioData13_5k.length);
			offset_byte += audioData13_5k.length;
		}

		int sendTimes = 3;
		// Whole seconds of audio, since playback runs at 48000 samples per second. Example: 7 s
		// gives 3*7 = 21 <= 55, so sendTimes becomes 60/7 = 8, plus 1 for the remainder, 9, and
		// onSendSize reports 63. Audio under one second keeps 3 repeats and reports 0.
		int singleSendTime = audioData.length / 48000;
		// 总时长较短时，重复发送以填满约60秒
		if ((singleSendTime * sendTimes <= 55) && singleSendTime != 0) {
			sendTimes = 60 / singleSendTime;
			if (60 % singleSendTime != 0)
				sendTimes++;
		}
		if (listener != null) {
			listener.onSendSize(singleSendTime * sendTimes);
		}
		// Interval 0, so each round starts as soon as the sender's 100 ms marker delay after the
		// last package has passed.
		mSender.send(audioData, sendTimes, 0, listener);
	}

	public void transferWifiInfo_old_6dot5k(String ssid, String pwd,
			String capabilities, String mac, WmSender.IWmSenderListener listener) {
		// Same flow as transferWifiInfo_old but with only the 6500 signal.
		short[] audioData6_5k = WmSender.genAudioData(genWifiInfo(ssid, pwd, capabilities, mac), 6500, true);

		short[] audioData = new short[(audioData6_5k.length * 1)];
		int offset_byte = 0;

		for (int i = 0; i < 1; i++) {
			System.arraycopy(audioData6_5k, 0, audioData, offset_byte,
					audioData6_5k.length);
			offset_byte += audioData6_5k.length;
		}

		int sendTimes = 3;
		int singleSendTime = audioData.length / 48000;
		// 总时长较短时，重复发送以填满约60秒
		if ((singleSendTime * sendTimes <= 55) && singleSendTime != 0) {
			sendTimes = 60 / singleSendTime;
			if (60 % singleSendTime != 0)
				sendTimes++;
		}
		if (listener != null) {
			listener.onSendSize(singleSendTime * sendTimes);
		}
		mSender.send(audioData, sendTimes, 0, listener);
	}

	/** The sound-wave exchange's callbacks (a host or a client one). */
	public interface IWmCallback {
	}

	/** The speaker side of the exchange. */
	public interface IWmHostCallback extends IWmCallback {
		void onBroadcastStop();

		void onStop();

		void onStateRecv();

		void onRecvWifiInfo(byte[] wifiInfo);

		/** The host's state to answer a query with (WmPkgBuilder.encodeState). */
		byte[] onQryState();

		void onWmResult(String result);
	}

	/** The phone side of the exchange. */
	public interface IWmClientCallback extends IWmCallback {
		void onStop();

		void onRecvStateInfo(boolean isConnect, String sn);

		void onWifiInfoRecv();

		void onGetBoradcast();

		void onFindDeviceTimeout();

		void onReceiverBroadcaetTimeout();
	}
}
