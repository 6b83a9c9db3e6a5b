/*
 * Writes a color mode into a Configuration, storing the value without any checks.
 */
package com.cynovia.merge;

import android.content.res.Configuration;

public abstract class ConfigurationUtil {
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
