/*
 * Holds a paint view's float stroke width, integer width and height, and an integer colour type
 * behind plain getters and setters. Nothing is validated, so zero or negative values are stored as
 * given, and every field reads 0 until it is set.
 */
package com.android.educationlibrary.model;

public class PaintViewStatus {
    private float paintViewStrokeWidth;
    private int paintViewWidth;
    private int paintViewHeight;
    /**
     * A plain int code; no range or set of allowed values is enforced here.
     */
    private int paintViewColorType;

    public int getPaintViewWidth() {
        return paintViewWidth;
    }

    public void setPaintViewWidth(int paintViewWidth) {
        this.paintViewWidth = paintViewWidth;
    }

    public float getPaintViewStrokeWidth() {
        return paintViewStrokeWidth;
    }

    public void setPaintViewStrokeWidth(float paintViewStrokeWidth) {
        this.paintViewStrokeWidth = paintViewStrokeWidth;
    }

    public int getPaintViewHeight() {
        return paintViewHeight;
    }

    public void setPaintViewHeight(int paintViewHeight) {
        this.paintViewHeight = paintViewHeight;
    }

    public int getPaintViewColorType() {
        return paintViewColorType;
    }

    public void setPaintViewColorType(int paintViewColorType) {
        this.paintViewColorType = paintViewColorType;
    }
}
