/*
 * Shows the message as a short Toast from the given context; each call makes a new toast.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast.
 */
public class ToastUtil {

    public static void generalToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
