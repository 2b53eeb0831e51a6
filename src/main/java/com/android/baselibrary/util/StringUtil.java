package com.android.baselibrary.util;

import java.util.regex.Pattern;

/**
 * Checks on text the user typed.
 */
public class StringUtil {

    /** A mainland mobile number: 11 digits starting with 13..19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for null and for text that is empty or only blanks. */
    public static boolean isObjectEmpty(Object object) {
        return object == null || object.toString().trim().isEmpty();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
