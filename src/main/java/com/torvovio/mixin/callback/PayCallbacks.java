/*
 * A single shared slot holds the listener set through PayApi. The nested Callback turns each
 * outcome (success, failure or unknown) into a RespParams and passes it to that listener.
 */
package com.torvovio.mixin.callback;

import com.torvovio.api.PayApi;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

/**
 * Hands the payment screens' outcomes to the listener set through PayApi.
 */
public final class PayCallbacks {

    public static final PayCallbacks instance = new PayCallbacks();

    public PayApi.PayResultListener listener;

    public final Callback callback = new Callback();

    public final class Callback {
        public void success() {
            // A success carries neither an error code nor a message.
            deliver(new RespParams(PayStatus.SUCCESS, null, null));
        }

        public void fail(ErrorCode errorCode, String errorMsg) {
            deliver(new RespParams(PayStatus.FAIL, errorCode, errorMsg));
        }

        /**
         * An unknown outcome carries a message but no error code.
         */
        public void unknown(String errorMsg) {
            deliver(new RespParams(PayStatus.UNKNOWN, null, errorMsg));
        }

        private void deliver(RespParams respParams) {
            // With no listener set, the result is dropped, not kept for later.
            if (listener != null) {
                listener.onPayResult(respParams);
            }
        }
    }
}
