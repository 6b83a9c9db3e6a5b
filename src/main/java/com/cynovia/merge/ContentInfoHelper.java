package com.cynovia.merge;

import android.view.ContentInfo;

/**
 * Creates a {@link ContentInfo.Builder} that starts from an existing {@link ContentInfo}.
 */
public abstract class ContentInfoHelper {
    /**
     * The returned builder starts with every field of the given content.
     */
    public static ContentInfo.Builder toBuilder(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }
}
