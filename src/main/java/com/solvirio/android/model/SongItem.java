/*
 * A plain data holder whose constructor sets all four public fields. They stay writable
 * afterwards, and the comma-joined strings are kept exactly as given.
 */
package com.solvirio.android.model;

/**
 * A song handed as JSON to the song popup of the older song-list page; singer ids and names are joined by ",".
 */
public class SongItem {
    public String coverUrl;
    public String title;
    public String singerIds;
    public String singerNames;

    public SongItem(String coverUrl, String title, String singerIds, String singerNames) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.singerIds = singerIds;
        this.singerNames = singerNames;
    }
}
