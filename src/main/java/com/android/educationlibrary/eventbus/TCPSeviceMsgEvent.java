package com.android.educationlibrary.eventbus;

/**
 * A frame received from the peer by TCPService. The body starts with the "\r\n" that follows the
 * header. A type-3 file comes as several events: the "\r\n" alone, then one per piece read;
 * lastOne marks the final piece, totalSize is the file size and curSize the bytes still to come
 * after this piece.
 */
public class TCPSeviceMsgEvent {
    private int type;
    private byte[] body;
    private boolean lastOne;
    private long totalSize;
    private long curSize;

    public TCPSeviceMsgEvent(int type, byte[] body, boolean lastOne, long totalSize, long curSize) {
        this.type = type;
        this.body = body;
        this.lastOne = lastOne;
        this.totalSize = totalSize;
        this.curSize = curSize;
    }

    public int getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurSize() {
        return curSize;
    }
}
