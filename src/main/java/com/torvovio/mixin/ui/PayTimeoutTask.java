package com.torvovio.mixin.ui;

import com.torvovio.core.activity.WeChatH5Activity;

import java.util.TimerTask;

/**
 * Runs when the hidden pay page has had its time: unless the page has opened the wallet app, the
 * page is shown to the payer.
 */
public class PayTimeoutTask extends TimerTask {

    private final WeChatH5Activity activity;

    public PayTimeoutTask(WeChatH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's thread, so the page is shown through the activity's
        // handler rather than from here.
        if (!activity.jumping) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
