package com.cynovia.merge;

import com.google.android.material.slider.Slider;

/**
 * Forwards a value change to a {@link Slider.OnChangeListener}.
 */
public abstract class SliderListenerHelper {
    public static void notifyValueChange(Slider.OnChangeListener listener, Object slider,
            float value, boolean fromUser) {
        // A non-null source that isn't a Slider throws ClassCastException; null passes through.
        listener.onValueChange((Slider) slider, value, fromUser);
    }
}
