/*
 * Callbacks for a play list's loading: a start signal and result codes, one form of which also
 * names the AbstractPlayList concerned.
 */
package com.iflytek.vbox.embedded.player.api;

import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;

/** Told as a play list loads its songs; result 0 means songs came, below 0 that loading failed. */
public interface ILoadCallBack {
	void onLoad();

	void onLoadComplete(int result);

	void onLoadComplete(AbstractPlayList list, int result);

	void onRefreshUrlComplete(int result);
}
