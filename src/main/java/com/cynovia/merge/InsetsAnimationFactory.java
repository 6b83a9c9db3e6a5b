/*
 * Static factory around the platform WindowInsetsAnimation constructor, forwarding the type mask,
 * interpolator and duration in milliseconds unchanged.
 */
package com.cynovia.merge;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class InsetsAnimationFactory {
    public static WindowInsetsAnimation newAnimation(
            int typeMask,
            Interpolator interpolator,
            long durationMillis
    ) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
