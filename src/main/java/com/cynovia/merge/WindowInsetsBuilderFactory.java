/*
 * Static factory returning a WindowInsets.Builder seeded from the given insets rather than
 * starting empty.
 */
package com.cynovia.merge;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderFactory {
    public static WindowInsets.Builder createWindowInsetsBuilder(final WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
