package com.torvovio.core.task;

import com.torvovio.core.enums.TaskStatus;

/**
 * Result of a gateway task as the screen that ran it receives it; resp_data holds the gateway's data.
 */
public class TaskMessage {
    public final TaskStatus taskStatus;
    public final String resp_code;
    public final String resp_msg;
    /**
     * Null for results the SDK makes itself; from the gateway it is optString's value, "" when
     * absent.
     */
    public final String resp_data;

    public TaskMessage(TaskStatus taskStatus, String resp_code, String resp_msg, String resp_data) {
        this.taskStatus = taskStatus;
        this.resp_code = resp_code;
        this.resp_msg = resp_msg;
        this.resp_data = resp_data;
    }

    @Override
    public String toString() {
        return "TaskMessage{taskStatus=" + taskStatus + ", resp_code='" + resp_code + "', resp_msg='" + resp_msg + "', resp_data='" + resp_data + "'}";
    }
}
