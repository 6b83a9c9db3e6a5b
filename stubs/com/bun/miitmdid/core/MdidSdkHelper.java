/*
 * Stand-in for the MSA device id SDK (com.bun.miitmdid, served by no registry; its native library
 * secsdk is not loaded under Robolectric). It answers as a device without the MSA service does:
 * code 1008612 (device not supported) and an unsupported result without a supplier.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) listener.onSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
