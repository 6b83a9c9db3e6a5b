package com.torvovio.api.enums;

/**
 * Error codes handed to the payer with a failed payment: E000 a result query that timed out, E999
 * any other failure.
 */
public enum ErrorCode {
    /**
     * Payers receive these names, so renaming one changes the API.
     */
    E000,
    E999
}
