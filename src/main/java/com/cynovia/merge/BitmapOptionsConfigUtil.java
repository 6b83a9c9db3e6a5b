/*
 * Assigns the given Bitmap.Config to the decode options' outConfig field, overwriting any earlier
 * value.
 */
package com.cynovia.merge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapOptionsConfigUtil {
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }
}
