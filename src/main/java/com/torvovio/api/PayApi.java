package com.torvovio.api;

import android.content.Context;
import android.content.Intent;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.mixin.callback.PayCallbacks;
import com.torvovio.mixin.support.AppUtils;

/**
 * Entry point of the payment SDK: toPay opens the payment screen for a request, and the listener
 * set last receives the result.
 */
public final class PayApi {

    public interface PayResultListener {
        void onPayResult(RespParams respParams);
    }

    private static final PayApi instance = new PayApi();

    public static PayApi getInstance() {
        return instance;
    }

    public void setPayResultListener(PayResultListener listener) {
        // One shared slot: each call replaces the previous listener for every payment, including
        // ones already started.
        PayCallbacks.instance.listener = listener;
    }

    public void toPay(ReqParams reqParams) {
        Context context = AppUtils.getApp();
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the pay screen from it.
        Intent intent = new Intent(context, WeChatH5Activity.class);
        intent.putExtra("payParams", reqParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
