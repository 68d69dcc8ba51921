/*
 * Holds only the callback interface through which a sound-wave sender reports its start, end, stop
 * and total length.
 */
package com.iflytek.utils.soundwavetransfer;

/** Sending Wi-Fi settings as sound: the sender's progress (the same steps as WmSender's). */
public class WaveSender {

	public interface SendListener {
		void onWmSendStart();

		void onWmSendEnd();

		void onWmSendStop();

		/** How long the whole sending takes, in seconds. */
		void onWmSendSize(int totalSending);
	}
}
