/*
 * Each overridden ArrayList operation here is a synchronized method that only delegates to
 * ArrayList, so calls to those operations from different threads take the list's own monitor and
 * run one at a time.
 */
package com.iflytek.vbox.android.util;

import java.util.ArrayList;
import java.util.Collection;

/** A list whose reads and writes may come from several threads. */
public class SyncList<T> extends ArrayList<T> {

	public SyncList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * The lock is the list itself, so a caller can hold it with synchronized (list) around several
	 * of these calls to keep them together.
	 */
	@Override
	public synchronized boolean add(T item) {
		return super.add(item);
	}

	@Override
	public synchronized void add(int index, T item) {
		super.add(index, item);
	}

	@Override
	public synchronized T get(int index) {
		return super.get(index);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized T remove(int index) {
		return super.remove(index);
	}

	@Override
	public synchronized boolean remove(Object item) {
		return super.remove(item);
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
