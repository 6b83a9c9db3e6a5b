package com.torvovio.mixin.ui;

import com.torvovio.core.task.TaskMessage;

/**
 * A screen that runs gateway tasks and receives their results on the main thread.
 */
public interface BaseView {
    /**
     * Called by PayTask2 on the main thread with each task's result.
     */
    void onTaskResult(TaskMessage taskMessage);
}
