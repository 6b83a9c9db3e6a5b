/*
 * Shares one focus listener across several EditText fields and, after 100 ms, focuses the first
 * one and shows its keyboard.
 */
package com.cynovia.merge;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.ViewUtils;

public abstract class EditTextFocusHelper {
    public static void attachFocusErrorHandling(final EditText... editTexts) {
        // With no fields there is no first one to focus, so return early.
        if (editTexts.length == 0) {
            return;
        }

        final View.OnFocusChangeListener listener = (view, hasFocus) -> {
            for (final EditText editText : editTexts) {
                // A field in the group still has focus, so the keyboard stays up.
                if (editText.hasFocus()) {
                    return;
                }
            }
            ViewUtils.hideKeyboard(view, false);
        };
        for (final EditText editText : editTexts) {
            editText.setOnFocusChangeListener(listener);
        }
        final View target = editTexts[0];
        target.postDelayed(() -> ViewUtils.requestFocusAndShowKeyboard(target), 100);
    }
}
