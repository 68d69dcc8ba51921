/*
 * Serializable holder for a song's name, singer, URL and name-letter string, filled through the
 * four-argument constructor or the setters. The no-argument constructor leaves every field null.
 */
package com.solvirio.android;

import java.io.Serializable;

public class SongInfo implements Serializable {
    private String mSongName;
    private String mSingerName;
    private String mNameLetter;
    private String mSongUrl;

    /**
     * Mind the argument order: the URL comes third and the letter string last, unlike the field
     * order.
     */
    public SongInfo(String SongName, String SingerName, String SongUrl,
            String NameLetter) {
        this.mSongName = SongName;
        this.mSingerName = SingerName;
        this.mSongUrl = SongUrl;
        this.mNameLetter = NameLetter;
    }

    public SongInfo() {
        super();
    }

    public String getmSongName() {
        return mSongName;
    }

    public void setmSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public String getmSingerName() {
        return mSingerName;
    }

    public void setmSingerName(String mSingerName) {
        this.mSingerName = mSingerName;
    }

    public String getmSongUrl() {
        return mSongUrl;
    }

    public void setmSongUrl(String mSongUrl) {
        this.mSongUrl = mSongUrl;
    }

    public String getmNameLetter() {
        return mNameLetter;
    }

    public void setmNameLetter(String mNameLetter) {
        this.mNameLetter = mNameLetter;
    }
}
