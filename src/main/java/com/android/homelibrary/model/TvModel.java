package com.android.homelibrary.model;

/** A live-TV channel: its name, its logo and the channel number the projector's HDP app plays. */
public class TvModel {
    private String name;
    private int imageId;
    private String id;

    public TvModel(String name, int imageId, String id) {
        this.name = name;
        this.imageId = imageId;
        this.id = id;
    }

    public String getName() { return name; }
    public int getImageId() { return imageId; }
    public String getId() { return id; }
}
