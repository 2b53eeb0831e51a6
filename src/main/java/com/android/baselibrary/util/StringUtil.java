package com.android.baselibrary.util;

import java.util.regex.Pattern;

/**
 * Checks on text the user typed.
 */
public class StringUtil {

    /** A mainland mobile number: 11 digits starting with 13..19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");
    /** Anything but letters, digits, blanks and the common Chinese and English punctuation. */
    private static final Pattern NOT_ALLOWED = Pattern.compile("[^\\p{L}\\p{N} ,.!?，。！？、_-]");

    /** True for null and for text that is empty or only blanks. */
    public static boolean isObjectEmpty(Object object) {
        return object == null || object.toString().trim().isEmpty();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** A MAC address as a projector's QR code carries it: six hex pairs split by ':' or '-'. */
    public static boolean isValidMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /** The text without what a name or signature may not hold: symbols and emoji. */
    public static String stringFilter(String str) {
        return NOT_ALLOWED.matcher(str).replaceAll("");
    }
}
