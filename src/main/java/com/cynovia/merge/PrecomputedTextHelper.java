package com.cynovia.merge;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Creates a {@link PrecomputedText.Params.Builder} for the given paint.
 */
public abstract class PrecomputedTextHelper {
    /**
     * The paint is passed straight to the platform builder without checks here.
     */
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
