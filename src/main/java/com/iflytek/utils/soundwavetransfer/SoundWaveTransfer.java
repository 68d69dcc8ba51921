/*
 * A singleton pairing a receiver with a dispatcher of listeners; receiving marks an active session
 * so that stop notifies listeners once per session.
 */
package com.iflytek.utils.soundwavetransfer;

import java.util.concurrent.CopyOnWriteArrayList;

/** The phone's sound-wave link: receives what a speaker sends as sound and tells its listeners. */
public class SoundWaveTransfer {
	private static SoundWaveTransfer instance;

	public interface TransferListener {
		void onStart();

		/** What the speaker sent, such as its device id. */
		void onReceived(String data);

		void onStop();
	}

	public static class Dispatcher {
		/**
		 * Copy-on-write lets listeners add or remove themselves during a notification, which walks
		 * a snapshot; addIfAbsent keeps a listener from being called twice.
		 */
		private final CopyOnWriteArrayList<TransferListener> listeners = new CopyOnWriteArrayList<TransferListener>();

		public void addListener(TransferListener l) {
			listeners.addIfAbsent(l);
		}

		public void removeListener(TransferListener l) {
			listeners.remove(l);
		}

		public void notifyStart() {
			for (TransferListener l : listeners) {
				l.onStart();
			}
		}

		public void notifyReceived(String data) {
			for (TransferListener l : listeners) {
				l.onReceived(data);
			}
		}

		public void notifyStop() {
			for (TransferListener l : listeners) {
				l.onStop();
			}
		}
	}

	public final Dispatcher dispatcher = new Dispatcher();
	public final SoundWaveReceiver receiver = new SoundWaveReceiver();
	public boolean receiving;

	public static synchronized SoundWaveTransfer getInstance() {
		if (instance == null) {
			instance = new SoundWaveTransfer();
		}
		return instance;
	}

	/** Stops receiving and frees the microphone. */
	public void stop() {
		// The recording thread is stopped whether or not receiving is set, and listeners hear
		// onStop only when it was, so repeated stop calls notify once.
		if (receiver.recorder != null) {
			receiver.recorder.stopThread();
		}
		if (receiving) {
			receiving = false;
			dispatcher.notifyStop();
		}
	}
}
