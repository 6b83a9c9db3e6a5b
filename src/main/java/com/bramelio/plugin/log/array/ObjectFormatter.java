package com.bramelio.plugin.log.array;

/**
 * Formats one value for logging: arrays (nested ones too) through ArrayFormatter, others by
 * String.valueOf.
 */
public final class ObjectFormatter {

	public static String format(Object value) {
		if (value != null && value.getClass().isArray()) {
			// The text is the second element of ArrayFormatter's pair.
			return (String) ArrayFormatter.formatArray(value).second;
		}
		// A null value gives "null".
		return String.valueOf(value);
	}
}
