/*
 * Converts dp to whole pixels by the screen density; dp2px takes an int and forwards it to dip2px.
 */
package com.android.baselibrary.util;

import android.content.Context;

/** dp to pixels on this screen. */
public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
