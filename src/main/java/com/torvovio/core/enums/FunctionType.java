package com.torvovio.core.enums;

/**
 * Gateway functions, each with the method name its requests carry.
 */
public enum FunctionType {
    /**
     * The method string goes into every request's method field.
     */
    ORDER("trade.app.order"),
    QUERY_RESULT("trade.app.query");

    private final String method;

    FunctionType(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
