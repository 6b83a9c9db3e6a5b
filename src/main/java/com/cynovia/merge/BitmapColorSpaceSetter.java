/*
 * Stores the given ColorSpace in inPreferredColorSpace on the passed BitmapFactory options.
 */
package com.cynovia.merge;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapColorSpaceSetter {

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
