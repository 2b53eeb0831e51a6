package com.android.baselibrary.util;

import android.content.Context;

/**
 * Screen measurements. The home screen is a title bar (48dp under the status bar), the tab
 * pages and the bottom navigation; the content height is what a page shows between them.
 */
public class ScreenInfoUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** The bottom navigation's height. */
    public static int getNavigationHight(Context context) {
        return DisplayUtil.dp2px(context, 56);
    }

    /** The height a page shows: the screen less status bar, title bar and bottom navigation. */
    public static int getContentHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context)
                - DisplayUtil.dp2px(context, 48) - getNavigationHight(context);
    }

    /** The device page's height (the selected device and the device list): 2/5 of the content. */
    public static int getDeviceHight(Context context) {
        return getContentHight(context) * 2 / 5;
    }
}
