package com.android.educationlibrary.model;

import java.io.Serializable;

/**
 * The stored form of a board item (Content): written in lists to a page's "_<page>.txt" file and
 * sent in PDF history. Type 1 data is the stroke JSON, type 2 the picture in Base64.
 */
public class ContentLine implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
