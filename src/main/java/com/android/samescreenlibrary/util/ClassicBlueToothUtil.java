package com.android.samescreenlibrary.util;

import android.content.Context;

/**
 * Connects / disconnects the projector's Bluetooth (A2DP) audio while casting. Only what the
 * meeting screens need to run; the connection comes with screen casting (J32).
 */
public class ClassicBlueToothUtil {

    public static void startConnect(Context context) {
    }

    public static void closeConnect(Context context) {
    }
}
