package com.bramelio.plugin.utils;

import android.text.TextUtils;

import com.torvovio.mixin.support.StringUtils2;

public final class StringUtils extends StringUtils2 {

	/**
	 * Two nulls count as equal; a null and a string do not.
	 */
	public static boolean isEqual(String first, String second) {
		return TextUtils.equals(first, second);
	}
}
