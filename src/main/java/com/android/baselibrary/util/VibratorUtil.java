/*
 * One app-wide instance vibrates for 50 ms when button_vibrator is stored true; the Vibrator
 * service is fetched once, in the constructor.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.os.Vibrator;

/** A short vibration on a remote key press, when the setting button_vibrator is on. */
public class VibratorUtil {

    private static VibratorUtil instance;
    private final Context context;
    private final Vibrator vibrator;

    private VibratorUtil(Context context) {
        this.context = context.getApplicationContext();
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibratorUtil instance(Context context) {
        if (instance == null) {
            instance = new VibratorUtil(context);
        }
        return instance;
    }

    public void play_move() {
        // The null check covers a context that returns no vibrator service, in which case the call
        // does nothing.
        if (SpUtils.getBoolean(context, SpUtils.button_vibrator, false) && vibrator != null) {
            vibrator.vibrate(50);
        }
    }
}
