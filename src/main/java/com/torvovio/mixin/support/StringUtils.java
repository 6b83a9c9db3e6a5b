/*
 * Null-tolerant string checks: isEmpty tests for zero length, and isBlank also counts
 * whitespace-only text such as "  " as blank.
 */
package com.torvovio.mixin.support;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

}
