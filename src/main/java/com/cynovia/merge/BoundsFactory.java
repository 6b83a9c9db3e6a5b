/*
 * Wraps the platform WindowInsetsAnimation.Bounds constructor in a static factory, passing the
 * lower and upper inset bounds through unchanged.
 */
package com.cynovia.merge;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public abstract class BoundsFactory {
    public static WindowInsetsAnimation.Bounds newBounds(
            Insets lowerBound,
            Insets upperBound
    ) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
}
