/*
 * Sets the whole activity window's alpha, e.g. 0.5f while a pop-up shows and 1f afterwards; the
 * change applies when the attributes are written back.
 */
package com.android.educationlibrary.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity behind a pop-up.
 */
public class TipsUtil {

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
