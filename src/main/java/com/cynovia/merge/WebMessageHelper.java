package com.cynovia.merge;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/**
 * Creates a {@link WebMessage} carrying the given data and ports.
 */
public abstract class WebMessageHelper {
    /**
     * Data and ports go straight to the platform constructor without checks here.
     */
    public static WebMessage createWebMessage(String data,
            WebMessagePort[] ports) {
        return new WebMessage(data, ports);
    }
}
