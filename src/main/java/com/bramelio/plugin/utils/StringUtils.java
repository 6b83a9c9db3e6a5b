/*
 * Adds isEqual, which through TextUtils.equals also counts two nulls as equal.
 */
package com.bramelio.plugin.utils;

import android.text.TextUtils;

public final class StringUtils extends com.torvovio.mixin.support.StringUtils {

	public static boolean isEqual(String first, String second) {
		return TextUtils.equals(first, second);
	}
}
