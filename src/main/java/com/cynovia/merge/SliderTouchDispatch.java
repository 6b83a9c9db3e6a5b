/*
 * Forwards slider touch start and stop events to a listener, casting the untyped target to
 * RangeSlider.
 */
package com.cynovia.merge;

import com.google.android.material.slider.RangeSlider;

public abstract class SliderTouchDispatch {
    public static void dispatchStartTouch(RangeSlider.OnSliderTouchListener listener, Object target) {
        // A target that is not a RangeSlider throws ClassCastException before the listener is
        // called.
        listener.onStartTrackingTouch((RangeSlider) target);
    }

    public static void dispatchStopTouch(RangeSlider.OnSliderTouchListener listener, Object target) {
        listener.onStopTrackingTouch((RangeSlider) target);
    }
}
