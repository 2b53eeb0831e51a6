/*
 * Mutable record of one audio track, filled by Utils.getmusic and shown by MusicAdapter.
 */
package com.android.samescreenlibrary.Activity.play_music;

public class Music {
    public int id;
    public String song;
    public String singer;
    public String path;
    public String album_add;
    public int duration;
    public long size;
}
