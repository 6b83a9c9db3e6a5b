/*
 * Static factory returning a fresh platform ContentInfo.Builder built from the given clip data and
 * source int.
 */
package com.cynovia.merge;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoBuilderFactory {
    public static ContentInfo.Builder createContentInfoBuilder(
            final ClipData clip,
            final int source
    ) {
        return new ContentInfo.Builder(clip, source);
    }
}
