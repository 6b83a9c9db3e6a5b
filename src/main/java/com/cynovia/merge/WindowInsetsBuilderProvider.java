/*
 * Static factory returning a new, empty platform WindowInsets.Builder instance.
 */
package com.cynovia.merge;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderProvider {
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
