package com.android.samescreenlibrary.lib;

/**
 * One video of the phone's media store, a tile of VideoFragment's grid.
 */
public class VideoModel {
    private final String videoPath;

    public VideoModel(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * True for the grid's "add" tile; a video from the media store is never one.
     */
    public boolean isAddBtn() {
        return false;
    }
}
