/*
 * Stores the given MIME type array reference in an EditorInfo's contentMimeTypes field, unchecked.
 */
package com.cynovia.merge;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoUtil {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
