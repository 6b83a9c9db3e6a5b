package com.torvovio.api.enums;

/**
 * Outcome of one payment as the payer's listener receives it.
 */
public enum PayStatus {
    /**
     * Payers receive these values in RespParams, so renaming one changes the API.
     */
    SUCCESS,
    FAIL,
    CANCEL,
    UNKNOWN
}
