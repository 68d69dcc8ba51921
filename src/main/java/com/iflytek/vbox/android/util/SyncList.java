/*
 * An ArrayList in which add, addAll, clear and toArray lock on the list itself, so those four
 * calls exclude one another across threads.
 */
package com.iflytek.vbox.android.util;

import java.util.ArrayList;
import java.util.Collection;

/** A list whose reads and writes may come from several threads. */
public class SyncList<T> extends ArrayList<T> {

	/**
	 * Every other method inherited from ArrayList, such as get, remove, size or iteration, takes
	 * no lock.
	 */
	public SyncList(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public synchronized boolean add(T item) {
		return super.add(item);
	}

	@Override
	public synchronized boolean addAll(Collection<? extends T> items) {
		return super.addAll(items);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	public synchronized Object[] toArray() {
		return super.toArray();
	}
}
