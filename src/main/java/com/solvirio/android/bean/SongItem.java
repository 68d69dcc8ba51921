/*
 * Plain holder of one song's id and name and its singers' ids and names, each joined by ",". The
 * constructor sets all four public fields, which stay writable afterwards.
 */
package com.solvirio.android.bean;

/**
 * A song handed to the share popup of the older song-list page; singer ids and names are joined by ",".
 */
public class SongItem {
    public String songId;
    public String name;
    public String singerIds;
    public String singerNames;

    public SongItem(String songId, String name, String singerIds, String singerNames) {
        this.songId = songId;
        this.name = name;
        this.singerIds = singerIds;
        this.singerNames = singerNames;
    }
}
