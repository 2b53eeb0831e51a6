package com.android.educationlibrary;

/**
 * One item on the board, kept in draw order for undo and replay: type 1 is a stroke (data is the
 * UTF-8 JSON of a type-1 message body), type 2 an image (data is the encoded picture).
 */
public class Content {
    private int type;
    private byte[] data;

    public Content() {
    }

    public Content(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
