package com.android.homelibrary.model;

/** A banner page: its title and its picture's address. */
public class BannerItem {
    public String title;
    public String pic;

    public BannerItem(String title, String pic) {
        this.title = title;
        this.pic = pic;
    }
}
