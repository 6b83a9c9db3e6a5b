/*
 * Returns a new TracingConfig.Builder on each call, so callers never share builder state.
 */
package com.cynovia.merge;

import android.webkit.TracingConfig;

public abstract class TracingConfigs {
    public static TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
