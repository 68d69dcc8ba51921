/*
 * Holds the list and the current position that each play mode uses to choose the next song.
 */
package com.iflytek.vbox.embedded.player.playmodel;

import com.iflytek.vbox.embedded.player.api.IEntityList;

/** How a play list goes on after a song: which index plays next. */
public abstract class AbstractPlayMode {
	protected final IEntityList<?> list;
	/**
	 * Subclasses update this as they move on, except single loop, which only reads it.
	 */
	protected int curIndex;

	protected AbstractPlayMode(IEntityList<?> list, int curIndex) {
		this.list = list;
		this.curIndex = curIndex;
	}

	/** Moves on and gives the index to play next, -1 when the list is empty. */
	public abstract int nextIndex();
}
