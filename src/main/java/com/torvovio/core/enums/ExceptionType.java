package com.torvovio.core.enums;

/**
 * Kinds of failure reported to the gateway by ExceptionReporter.
 */
public enum ExceptionType {
    JSONException,
    NotSupportTransType,
    ActivityNotFound;

    /**
     * The constant's name is the value reported, so renaming one changes it.
     */
    public String getExceptionType() {
        return name();
    }
}
