package com.torvovio.api.dto;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

/**
 * Result of one payment: its status and, for a failure, the error code; errorMsg describes it.
 */
public class RespParams {
    public final PayStatus payStatus;
    /**
     * Null for SUCCESS and UNKNOWN results made by PayCallbacks; errorMsg is null for SUCCESS.
     */
    public final ErrorCode errorCode;
    public final String errorMsg;

    public RespParams(PayStatus payStatus, ErrorCode errorCode, String errorMsg) {
        this.payStatus = payStatus;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
