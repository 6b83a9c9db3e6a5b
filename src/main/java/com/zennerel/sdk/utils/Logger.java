/*
 * Static facade in which every method forwards to the MergeLogger singleton: plain messages go to
 * debug, info or warn, and the error variants fill MergeLogger's three-argument error with null
 * wherever the caller supplied nothing.
 */
package com.zennerel.sdk.utils;

/**
 * @deprecated 请使用{@link com.zennerel.sdk.utils.MergeLogger}
 */
@Deprecated
public class Logger {

    private Logger() {
    }

    public static void burialPoint(String msg) {
        MergeLogger.INSTANCE.debug(msg);
    }

    public static void caughtException(Throwable t) {
        // The Throwable goes in the third argument, while the Exception overloads below pass
        // theirs in the second.
        MergeLogger.INSTANCE.error("caughtException", null, t);
    }

    public static void debug(String msg) {
        MergeLogger.INSTANCE.debug(msg);
    }

    public static void error(String msg) {
        MergeLogger.INSTANCE.error(msg, null, null);
    }

    public static void log(String msg) {
        MergeLogger.INSTANCE.info(msg);
    }

    public static void warn(String msg) {
        MergeLogger.INSTANCE.warn(msg);
    }

    public static void error(Exception e) {
        MergeLogger.INSTANCE.error("error", e, null);
    }

    public static void error(String msg, Exception e) {
        MergeLogger.INSTANCE.error(msg, e, null);
    }

}
