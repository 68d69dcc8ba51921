/*
 * init sizes one buffer to the platform minimum for 48 kHz mono 16-bit PCM and opens the
 * microphone; a RecordThread then refills that buffer in a loop and passes each read to
 * dataCallback until stopThread clears its flag and interrupts it.
 */
package com.iflytek.utils.soundwavetransfer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Records the microphone for the sound-wave receiver and hands each read on to its data callback. */
public class AudioRecorder {
	private static final int SAMPLE_RATE = 48000;

	public interface DataCallback {
		void onData(byte[] data, int length);
	}

	public SoundWaveReceiver owner;
	public DataCallback dataCallback;
	public boolean initialized;
	public RecordThread recordThread;
	private AudioRecord audioRecord;
	private byte[] buffer;

	/** Opens the microphone; false when it can't be had. */
	public boolean init() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for an unsupported setup, so anything not
		// positive means no recording.
		if (size <= 0) {
			return false;
		}
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		} catch (RuntimeException e) {
			return false;
		}
		buffer = new byte[size];
		return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
	}

	public void stopThread() {
		RecordThread thread = recordThread;
		if (thread != null) {
			thread.running = false;
			thread.interrupt();
			recordThread = null;
		}
	}

	public class RecordThread extends Thread {
		/**
		 * Starts false, so it must be set true before start() or the loop ends at once.
		 */
		public volatile boolean running;

		public RecordThread(byte kind) {
		}

		@Override
		public void run() {
			audioRecord.startRecording();
			while (running && !isInterrupted()) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read > 0 && dataCallback != null) {
					// The same buffer is refilled by the next read, so the callback must copy what
					// it keeps before returning.
					dataCallback.onData(buffer, read);
				}
			}
			audioRecord.stop();
		}
	}
}
