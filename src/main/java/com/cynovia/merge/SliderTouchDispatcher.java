/*
 * Forwards the start and end of a slider drag to a listener, casting the untyped slider argument
 * to Slider first, so another type throws ClassCastException.
 */
package com.cynovia.merge;

import com.google.android.material.slider.Slider;

public abstract class SliderTouchDispatcher {

    public static void dispatchStartTouch(Slider.OnSliderTouchListener listener, Object slider) {
        //开始拖动
        listener.onStartTrackingTouch((Slider) slider);
    }

    public static void dispatchStopTouch(Slider.OnSliderTouchListener listener, Object slider) {
        //拖动结束
        listener.onStopTrackingTouch((Slider) slider);
    }
}
