/*
 * Validates a phone string with one precompiled regular expression, rejecting null before
 * matching.
 */
package com.obranor.utils;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits starting with 13 to 19.
 */
public final class PhoneFormatCheckUtils {
    /**
     * Anchored at both ends, so "13900000000" passes, while 12 digits, spaces or a leading + fail.
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneFormatCheckUtils() {
    }

    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && CHINA_MOBILE.matcher(phone).matches();
    }
}
