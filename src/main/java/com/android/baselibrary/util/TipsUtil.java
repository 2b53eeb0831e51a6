/*
 * Changes an activity window's opacity by writing alpha into its layout params and applying them
 * again.
 */
package com.android.baselibrary.util;

import android.app.Activity;
import android.view.WindowManager;

public class TipsUtil {

    /**
     * 设置页面透明度 (1.0 opaque)
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Changing lp alone has no effect until the params are set back on the window.
        activity.getWindow().setAttributes(lp);
    }
}
