package com.torvovio.mixin.task;

import android.os.AsyncTask;

import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.query.PayStrategy;
import com.torvovio.mixin.ui.BaseView;
import com.torvovio.utils.log.Logger;

/**
 * Runs a gateway function off the main thread and hands its result to the screen on the main thread;
 * a function that throws ends as FAIL.
 */
@SuppressWarnings("deprecation")
public class PayTask extends AsyncTask<String, Void, TaskMessage> {

    private final PayStrategy strategy;
    private final BaseView view;

    public PayTask(PayStrategy strategy, BaseView view) {
        this.strategy = strategy;
        this.view = view;
    }

    @Override
    protected TaskMessage doInBackground(String... params) {
        try {
            // Any exception from the strategy becomes a FAIL message, so the view receives a
            // result rather than the exception.
            return strategy.execute(params);
        } catch (Exception e) {
            Logger.error("任务执行异常：", e);
            TaskStatus taskStatus = TaskStatus.FAIL;
            return new TaskMessage(taskStatus, taskStatus.getTaskCode(), taskStatus.getTaskMsg(), null);
        }
    }

    @Override
    protected void onPostExecute(TaskMessage taskMessage) {
        // Runs on the main thread; the view is held until then.
        view.onTaskResult(taskMessage);
    }
}
