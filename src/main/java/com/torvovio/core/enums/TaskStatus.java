package com.torvovio.core.enums;

/**
 * Outcome of a gateway task, with its code and default message.
 */
public enum TaskStatus {
    /**
     * taskMsg is the resp_msg of results the SDK makes itself, such as an order that got no
     * answer.
     */
    SUCCESS("SUCCESS", "交易成功"),
    FAIL("FAIL", "交易失败"),
    TIMEOUT("TIMEOUT", "交易超时"),
    UNKNOWN("UNKNOWN", "交易结果未知");

    private final String taskCode;
    private final String taskMsg;

    TaskStatus(String taskCode, String taskMsg) {
        this.taskCode = taskCode;
        this.taskMsg = taskMsg;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getTaskMsg() {
        return taskMsg;
    }
}
