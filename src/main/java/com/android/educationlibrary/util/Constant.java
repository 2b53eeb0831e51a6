/*
 * Converts the stored pen colour index and size level into paint values, and keeps the measured
 * window sizes per orientation as JSON strings. Setters store the raw index or level; getters turn
 * them into an ARGB colour or a stroke width through the tables below, and setPenBaseSetting
 * applies both to a board's paint.
 */
package com.android.educationlibrary.util;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.util.SpUtils;
import com.android.educationlibrary.R;
import com.android.educationlibrary.view.PaintView1;
import com.android.educationlibrary.window.WindowSizeModel;

/**
 * Pen settings and window sizes, kept in the app's settings. The colour index travels in each
 * stroke, so both ends use the same table: 0 black, 1 red, 2 yellow, 3 blue, 4 green, 5 purple,
 * 6 white. Sizes are levels 1..7.
 */
public class Constant {
    private static final String PEN_COLOR = "pen_color";
    private static final String PEN_SIZE = "pen_size";
    private static final String WINDOW_SIZE = "window_size_";

    /**
     * Position i is colour index i, so the order must match the table the peer uses; an index
     * outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE,
            Color.GREEN, Color.rgb(128, 0, 128), Color.WHITE};
    /**
     * DRAWABLES[i] is the swatch shown for COLORS[i], so both arrays must keep the same order and
     * length.
     */
    private static final int[] DRAWABLES = {R.drawable.color2, R.drawable.color1, R.drawable.color4,
            R.drawable.color3, R.drawable.color5, R.drawable.color6, R.drawable.color7};

    public static int getPen_drawableById(int colorIndex) {
        return DRAWABLES[colorIndex];
    }

    public static int getPen_colorByKey(int colorIndex) {
        return COLORS[colorIndex];
    }

    /**
     * Width grows by 3 per level: level 1 gives 3, level 7 gives 21.
     */
    public static float getPen_sizeByKey(int sizeLevel) {
        return sizeLevel * 3f;
    }

    public static void setPen_color(Context context, int colorIndex) {
        SpUtils.putInt(context, PEN_COLOR, colorIndex);
    }

    public static int getPen_color(Context context) {
        // With nothing stored, index 0 is used, so the pen starts black.
        return getPen_colorByKey(SpUtils.getInt(context, PEN_COLOR, 0));
    }

    public static void setPen_size(Context context, int sizeLevel) {
        SpUtils.putInt(context, PEN_SIZE, sizeLevel);
    }

    public static int getPen_size_index(Context context) {
        // With nothing stored, level 1 is used, which is a 3-wide stroke.
        return SpUtils.getInt(context, PEN_SIZE, 1);
    }

    public static float getPenRealSize(Context context) {
        return getPen_sizeByKey(getPen_size_index(context));
    }

    public static void setPenBaseSetting(Context context, PaintView1 paintView) {
        paintView.mPaint.setColor(getPen_color(context));
        paintView.mPaint.setStrokeWidth(getPenRealSize(context));
    }

    /** key "1" portrait, "2" landscape. */
    public static void setWinsowSize(Context context, String key, WindowSizeModel windowSizeModel) {
        // The key gets the orientation appended, e.g. "window_size_1" for portrait.
        SpUtils.putString(context, WINDOW_SIZE + key, JSON.toJSONString(windowSizeModel));
    }

    public static String getWinsowSize(Context context, String key) {
        // Returns the stored JSON text unparsed; callers parse it back into a WindowSizeModel.
        return SpUtils.getString(context, WINDOW_SIZE + key);
    }
}
