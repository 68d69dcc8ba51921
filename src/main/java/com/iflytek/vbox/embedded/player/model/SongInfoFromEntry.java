/*
 * Adapts a SongEntry into SongInfo using only its title and singer names; songId stays null.
 */
package com.iflytek.vbox.embedded.player.model;

import com.iflytek.vbox.embedded.network.http.entity.response.SongEntry;

/**
 * A song of a song-list page entry, for the older player screens.
 */
public class SongInfoFromEntry extends SongInfo {
    public SongInfoFromEntry(SongEntry entry) {
        this.songName = entry.title;
        this.singerName = entry.singerNames;
    }
}
