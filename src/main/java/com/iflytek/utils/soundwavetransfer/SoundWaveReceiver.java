/*
 * Receives each microphone read through dataCallback, feeds a copy to the IWM decoder, and passes
 * any decoded text to the dispatcher.
 */
package com.iflytek.utils.soundwavetransfer;

import com.ifly.engine.IWM;

import java.util.ArrayList;
import java.util.List;

/** Decodes what the microphone hears at 19 kHz and tells the dispatcher what the speaker sent. */
public class SoundWaveReceiver {
	private static final int FREQ = 19000;

	public SoundWaveTransfer.Dispatcher dispatcher;
	public AudioRecorder recorder;
	/** Reads waiting for the decoder: none, as each read goes to it at once (keeping them all used up the memory). */
	public final List<byte[]> receivedData = new ArrayList<byte[]>();
	private int handle = -1;

	public final AudioRecorder.DataCallback dataCallback = new AudioRecorder.DataCallback() {
		@Override
		public void onData(byte[] data, int length) {
			byte[] chunk = new byte[length];
			System.arraycopy(data, 0, chunk, 0, length);
			// The decoder is created on the first read, so nothing is set up until audio arrives.
			if (handle < 0) {
				IWM.init();
				handle = IWM.JniCreate();
				IWM.SetFreq(handle, FREQ);
			}
			int[] result = new int[50];
			if (IWM.JniAppendAudio(handle, chunk, 0, length) == WmReceiver.ivWM_OK
					&& IWM.JniRunStep(handle, result) == WmReceiver.ivWM_Result) {
				// result[0] is the count and the bytes follow from result[1], each cut to a byte:
				// a count of 2 copies result[1] and result[2].
				byte[] decoded = new byte[result[0]];
				for (int i = 0; i < decoded.length; i++) {
					decoded[i] = (byte) result[i + 1];
				}
				if (dispatcher != null) {
					dispatcher.notifyReceived(new String(decoded));
				}
			}
		}
	};
}
