package com.torvovio.core.enums;

/**
 * Trade status values in the gateway's answers.
 */
public enum ServerTradeStatus {
    SUCCESS;

    /**
     * The code is the constant's name, so renaming one changes the match.
     */
    public String getCode() {
        return name();
    }
}
