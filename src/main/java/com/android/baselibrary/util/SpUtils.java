/*
 * Reads and writes the app's settings in the private SharedPreferences file named by NAME, with
 * the key names as constants. Each call fetches the preferences through sp, and every write uses
 * apply, so it returns before the value reaches disk while later reads in the same process already
 * see it. Unset booleans read as false unless a default is given.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences; an unset string reads as "".
 */
public class SpUtils {

    /**
     * Every accessor opens the preferences by this name, so changing it would leave settings
     * stored earlier unread.
     */
    private static final String NAME = "config";

    public static final String PHONE = "phone";
    public static final String LOGIN_MODEL = "login_model";
    public static final String USER_MODEL = "user_model";
    public static final String TOURIST_MODEL = "tourist_model";
    public static final String HAS_LOGINED = "has_logined";
    public static final String HAS_LOGINED_NOTICE = "has_logined_notice";
    public static final String FIRST_OPEN = "first_open";
    public static final String CONFIRM_CONTENT = "confirm_content";
    public static final String PUSH_MESSAGE = "push_message";
    public static final String ADD_DEVICE_INDEX = "add_device_index";
    public static final String button_vibrator = "button_vibrator";
    public static final String button_music = "button_music";
    public static final String button_model = "button_model";

    /**
     * Context.getSharedPreferences hands back the same cached object for the same name within a
     * process, so fetching it on each access does not reload the file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A caller cannot tell an unset key from a stored empty string.
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike strings and booleans, ints have no fixed fallback; the caller's defValue is returned
     * when the key is unset.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
