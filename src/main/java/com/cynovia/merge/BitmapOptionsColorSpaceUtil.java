/*
 * Assigns the given ColorSpace to the decode options' outColorSpace field, replacing whatever
 * value it held.
 */
package com.cynovia.merge;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsColorSpaceUtil {
    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
