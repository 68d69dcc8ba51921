/*
 * Maps the speaker's mode numbers to an enum and builds an AbstractPlayMode subclass for each
 * mode; a null mode falls back to list loop.
 */
package com.iflytek.vbox.embedded.player.playmodel;

import com.iflytek.vbox.embedded.player.api.IEntityList;

import java.util.Random;

/** The play modes (by the speaker's numbers: 2 single loop, 4 list loop, 5 shuffle) and their logic. */
public class PlayModeFactory {

	public enum PlayMode {
		PlayMode_SingleLoop(2), PlayMode_SequenceLoop(4), PlayMode_Random(5);

		public final int value;

		PlayMode(int value) {
			this.value = value;
		}

		/** The mode of a number, null for an unknown one. */
		public static PlayMode getModeByValue(int value) {
			for (PlayMode mode : values()) {
				if (mode.value == value) {
					return mode;
				}
			}
			return null;
		}
	}

	public static AbstractPlayMode createPlayMode(PlayMode mode, IEntityList<?> list, int curIndex) {
		switch (mode == null ? PlayMode.PlayMode_SequenceLoop : mode) {
		case PlayMode_SingleLoop:
			return new AbstractPlayMode(list, curIndex) {
				@Override
				public int nextIndex() {
					// Never advances: it replays curIndex and uses 0 when curIndex is negative, so
					// curIndex 3 gives 3 every time.
					return this.list.getCount() == 0 ? -1 : Math.max(0, curIndex);
				}
			};
		case PlayMode_Random:
			return new AbstractPlayMode(list, curIndex) {
				private final Random random = new Random();

				@Override
				public int nextIndex() {
					int count = this.list.getCount();
					// Picks uniformly from 0 to count-1, so the same song can come twice in a row.
					curIndex = count == 0 ? -1 : random.nextInt(count);
					return curIndex;
				}
			};
		default:
			return new AbstractPlayMode(list, curIndex) {
				@Override
				public int nextIndex() {
					int count = this.list.getCount();
					// Wraps to the start: with 3 songs, curIndex 2 gives 0, and a starting
					// curIndex of -1 also gives 0.
					curIndex = count == 0 ? -1 : (curIndex + 1) % count;
					return curIndex;
				}
			};
		}
	}
}
