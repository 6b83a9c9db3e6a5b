/*
 * Static onOutcomeError takes a webkit OutcomeReceiverCompat and an error, and its body is empty.
 */
package com.cynovia.merge;

import androidx.webkit.OutcomeReceiverCompat;

public abstract class OutcomeReceiverHelper {
    public static void onOutcomeError(
            final OutcomeReceiverCompat callback,
            final Throwable error
    ) {
    }
}
