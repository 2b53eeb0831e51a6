package com.android.educationlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;

import com.android.baselibrary.util.ScreenInfoUtils;

/**
 * Xiaomi (MIUI) screen details: notch, navigation bar and the status-bar height to use instead.
 */
public class NavigationBarInfo {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            DisplayCutout cutout = decor.getRootWindowInsets() == null ? null : decor.getRootWindowInsets().getDisplayCutout();
            return cutout != null;
        }
        return false;
    }

    /** MIUI sets "force_fsg_nav_bar" to 1 when gestures replace the navigation bar. */
    public static boolean hasNavBar(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
    }

    public static int getMiSupplementHeight(Context context) {
        return ScreenInfoUtils.getStatusBarHeight(context);
    }
}
