/*
 * Keeps one shared list of listeners and passes each received data array to every one of them, in
 * the order they were added.
 */
package com.solvirio.utils.ble.event;

import java.util.ArrayList;
import java.util.List;

/** Hands the data packets the headset sends over BLE to the listeners. */
public class BleEventManager {
	private static final BleEventManager INSTANCE = new BleEventManager();
	private final List<BleEventListener> listeners = new ArrayList<BleEventListener>();

	public interface BleEventListener {
		void onDataReceived(byte[] data);
	}

	public static BleEventManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addListener(BleEventListener listener) {
		// Null and duplicate listeners are ignored, so a listener added twice is still called
		// once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void handleData(byte[] data) {
		List<BleEventListener> current;
		synchronized (this) {
			// The list is copied under the lock and the listeners are called outside it. A
			// listener can then add another during delivery without a
			// ConcurrentModificationException. All listeners get the same array.
			current = new ArrayList<BleEventListener>(listeners);
		}
		for (BleEventListener l : current) {
			l.onDataReceived(data);
		}
	}
}
