/*
 * Start and stop calls for a recording input, each returning a boolean.
 */
package com.iflytek.vbox.embedded.bluetooth;

/** Opens and closes the audio input of a recording device (a Bluetooth headset's microphone). */
public interface AudioRecordDelegate {
	boolean startDevice();

	boolean stopDevice();
}
