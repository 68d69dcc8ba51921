/*
 * An eagerly built singleton with no state of its own; getInstance always returns the same object.
 */
package com.iflytek.vbox.embedded.player;

/**
 * The player as the music voice state holds it (the playing itself is done by
 * ExoCachePlayerController).
 */
public class PlayerController {
	private static final PlayerController INSTANCE = new PlayerController();

	public static PlayerController getInstance() {
		return INSTANCE;
	}
}
