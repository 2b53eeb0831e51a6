package com.android.baselibrary.util;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenInfoUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
