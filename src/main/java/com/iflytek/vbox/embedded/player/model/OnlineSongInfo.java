/*
 * Adapts a network-package SongEntity into the older SongInfo shape, copying only its id, its name
 * and its singer names.
 */
package com.iflytek.vbox.embedded.player.model;

import com.iflytek.vbox.embedded.network.http.entity.response.SongEntity;

/**
 * A song of an online song list, for the older player screens.
 */
public class OnlineSongInfo extends SongInfo {
    public OnlineSongInfo(SongEntity song) {
        this.songId = song.songId;
        this.songName = song.name;
        this.singerName = song.singerNames;
    }
}
