/*
 * Forwards a value change to a RangeSlider listener and casts the source object to RangeSlider, so
 * a different type throws ClassCastException.
 */
package com.cynovia.merge;

import com.google.android.material.slider.RangeSlider;

public abstract class RangeSliderListenerUtil {
    public static void notifyValueChange(RangeSlider.OnChangeListener onChangeListener, Object obj, float f, boolean z) {
        onChangeListener.onValueChange((RangeSlider) obj, f, z);
    }
}
