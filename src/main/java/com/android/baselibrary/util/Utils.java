package com.android.baselibrary.util;

public class Utils {

    /** The device MAC as the server's dvsNum: its ':' separators taken out ("" for none). */
    public static String splitStr(String mac) {
        return mac == null ? "" : mac.replace(":", "");
    }
}
