/*
 * Guards a single reference with the object's own lock, where null means "not assigned", so
 * assign(null) has the same effect as reset(). Each call takes the lock on its own, so isAssigned
 * followed by get is two separate steps.
 */
package com.iflytek.vbox.utils;

/** One value shared between threads: assigned, read and reset under a lock. */
public class SyncObject<T> {
	private T value;

	public synchronized void assign(T value) {
		this.value = value;
	}

	public synchronized T get() {
		return value;
	}

	public synchronized boolean isAssigned() {
		return value != null;
	}

	public synchronized void reset() {
		value = null;
	}
}
