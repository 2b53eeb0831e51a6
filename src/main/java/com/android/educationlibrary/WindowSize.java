/*
 * Static store of screen and drawing-board measurements, shared process-wide through plain getters
 * and setters. Nothing here measures or computes anything: each value is whatever a caller last
 * set, so readers see 0, or true for vertical, until the matching setter has run. PenSizeWindow,
 * for one, sizes its popup from getDensity. The values are not linked, so updating one pixel field
 * does not refresh the others.
 */
package com.android.educationlibrary;

public class WindowSize {
    static float scale;
    /**
     * Starts true, so orientation reads as portrait until setVertical(false) is called.
     */
    static boolean vertical = true;
    static int widthDpi;
    static int heightDpi;
    static int widthPixels;
    static int heightPixels;
    /**
     * PenSizeWindow multiplies its sizes by this factor, for example 250 × 2.0 = 500 px; it is 0
     * until setDensity runs.
     */
    static float density;
    static int densityDpi;

    /**
     * The only private field, reachable solely through its accessor pair, unlike the
     * package-visible fields that same-package classes can write directly.
     */
    private static int heightInVertical;//竖屏高度

    static int toolbarHighPixels;//工具栏高度
    static int paintView_heightPixels;//画板view高度
   static int toolbar_paintView_spacePixels;//工具栏与画板间间距
   static int paintView_withPixels;//画板的宽度
   static int bottomNavigation_heightPixels;//底部导航高度
   static int status_bar_heightPixels;//状态栏高度

   /**
    * Kept apart from paintView_heightPixels; neither is derived from the other here.
    */
   static int paintView_displayheightPixels;//画板可显示高度

    public static int getPaintView_displayheightPixels() {
        return paintView_displayheightPixels;
    }

    public static void setPaintView_displayheightPixels(int paintView_displayheightPixels) {
        WindowSize.paintView_displayheightPixels = paintView_displayheightPixels;
    }

    public static int getStatus_bar_heightPixels() {
        return status_bar_heightPixels;
    }

    public static void setStatus_bar_heightPixels(int status_bar_heightPixels) {
        WindowSize.status_bar_heightPixels = status_bar_heightPixels;
    }

    public static int getBottomNavigation_heightPixels() {
        return bottomNavigation_heightPixels;
    }

    public static void setBottomNavigation_heightPixels(int bottomNavigation_heightPixels) {
        WindowSize.bottomNavigation_heightPixels = bottomNavigation_heightPixels;
    }

    public static int getPaintView_withPixels() {
        return paintView_withPixels;
    }

    public static void setPaintView_withPixels(int paintView_withPixels) {
        WindowSize.paintView_withPixels = paintView_withPixels;
    }

    public static int getToolbar_paintView_spacePixels() {
        return toolbar_paintView_spacePixels;
    }

    public static void setToolbar_paintView_spacePixels(int toolbar_paintView_spacePixels) {
        WindowSize.toolbar_paintView_spacePixels = toolbar_paintView_spacePixels;
    }

    public static int getPaintView_heightPixels() {
        return paintView_heightPixels;
    }

    public static void setPaintView_heightPixels(int paintView_heightPixels) {
        WindowSize.paintView_heightPixels = paintView_heightPixels;
    }

    public static int getToolbarHighPixels() {
        return toolbarHighPixels;
    }

    public static void setToolbarHighPixels(int toolbarHighPixels) {
        WindowSize.toolbarHighPixels = toolbarHighPixels;
    }

    public static float getScale() {
        return scale;
    }

    /**
     * Stored as given; no other field here is recalculated from it.
     */
    public static void setScale(float scale) {
        WindowSize.scale = scale;
    }

    public static boolean isVertical() {
        return vertical;
    }

    public static void setVertical(boolean vertical) {
        WindowSize.vertical = vertical;
    }

    public static int getHeightInVertical() {
        return heightInVertical;
    }

    public static void setHeightInVertical(int heightInVertical) {
        WindowSize.heightInVertical = heightInVertical;
    }

    public static int getWidthDpi() {
        return widthDpi;
    }

    public static void setWidthDpi(int widthDpi) {
        WindowSize.widthDpi = widthDpi;
    }

    public static int getHeightDpi() {
        return heightDpi;
    }

    public static void setHeightDpi(int heightDpi) {
        WindowSize.heightDpi = heightDpi;
    }

    public static int getWidthPixels() {
        return widthPixels;
    }

    public static void setWidthPixels(int widthPixels) {
        WindowSize.widthPixels = widthPixels;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }

    public static void setHeightPixels(int heightPixels) {
        WindowSize.heightPixels = heightPixels;
    }

    /**
     * Read when building the pen-size popup, so setDensity has to run before that popup is opened.
     */
    public static float getDensity() {
        return density;
    }

    public static void setDensity(float density) {
        WindowSize.density = density;
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    /**
     * Stored as given; nothing ties it to density, so the two can disagree.
     */
    public static void setDensityDpi(int densityDpi) {
        WindowSize.densityDpi = densityDpi;
    }


}
