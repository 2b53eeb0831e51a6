/*
 * Plain bean that fastjson writes and reads through its getters and setters, so the accessor names
 * are the JSON keys; renaming one makes sizes stored under the old key stop loading.
 */
package com.android.educationlibrary.window;

/**
 * The screen and layout sizes measured in one orientation, stored as JSON by Constant.
 */
public class WindowSizeModel {
    /**
     * Fields stay 0 until set, and a parsed model keeps 0 for any key missing from the stored
     * JSON.
     */
    private int widthPixels;
    private int heightPixels;
    private int statusBarHeightPixels;
    private int toolbarHighPixels;
    private int toolbar_paint_spacePixels;

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public int getStatusBarHeightPixels() {
        return statusBarHeightPixels;
    }

    public void setStatusBarHeightPixels(int statusBarHeightPixels) {
        this.statusBarHeightPixels = statusBarHeightPixels;
    }

    public int getToolbarHighPixels() {
        return toolbarHighPixels;
    }

    public void setToolbarHighPixels(int toolbarHighPixels) {
        this.toolbarHighPixels = toolbarHighPixels;
    }

    public int getToolbar_paint_spacePixels() {
        return toolbar_paint_spacePixels;
    }

    public void setToolbar_paint_spacePixels(int toolbar_paint_spacePixels) {
        this.toolbar_paint_spacePixels = toolbar_paint_spacePixels;
    }
}
