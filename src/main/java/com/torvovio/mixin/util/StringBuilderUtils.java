/*
 * Wraps the given text in a new, mutable StringBuilder.
 */
package com.torvovio.mixin.util;

public class StringBuilderUtils {

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }
}
