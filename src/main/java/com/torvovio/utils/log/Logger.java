/*
 * Static front for the payment SDK's log. Each level passes its text to one shared LogCatLogger,
 * joining message and value into a single string.
 */
package com.torvovio.utils.log;

import com.plugin.logger.LogCatLogger;

/**
 * The payment SDK's log, written through the project's LogCatLogger.
 */
public final class Logger {

    private static final LogCatLogger logger = new LogCatLogger("Torvovio");

    public static void log(String message) {
        logger.verbose(message);
    }

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void debug(String message, Object value) {
        logger.debug(message + value);
    }

    /**
     * Accepts any object; String.valueOf makes null into the text "null".
     */
    public static void info(Object message) {
        logger.info(String.valueOf(message));
    }

    public static void infoFormat(String format, Object... args) {
        logger.info(String.format(format, args));
    }

    public static void warn(String message) {
        logger.warn(message);
    }

    /**
     * The value is appended to the message as text, so error("x: ", e) logs "x: " followed by e's
     * toString.
     */
    public static void error(String message, Object value) {
        logger.error(message + value, null, null);
    }

    public static void logDetail(String message, Object value) {
        logger.debug(message + value);
    }

    public static void logFailure(String message, Object value) {
        logger.warn(message + value);
    }

    public static void logError(String message) {
        logger.error(message, null, null);
    }
}
