/*
 * Holds one HTTP result: headers and body with code left 0, or an error code and exception.
 */
package com.torvovio.mixin.http;

import java.util.Map;

public class ApiResponse {

    public int code = 0;
    public Map<String, String> headers;
    public byte[] body;
    public Exception exception;

    public ApiResponse(Map<String, String> headers, byte[] body) {
        this.headers = headers;
        this.body = body;
    }

    public ApiResponse(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
        // The body is empty, not null, on this path, while headers stay null.
        this.body = new byte[0];
    }
}
