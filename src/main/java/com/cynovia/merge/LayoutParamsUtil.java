/*
 * Writes the given int into the layout params' display-cutout mode field, without validating it.
 */
package com.cynovia.merge;

import android.view.WindowManager;

public abstract class LayoutParamsUtil {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}
