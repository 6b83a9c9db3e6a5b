/*
 * Static onOutcomeErrorCompat has an empty body, so neither the callback nor the error is touched.
 */
package com.cynovia.merge;

import androidx.core.os.OutcomeReceiverCompat;

public abstract class CompatOutcomeReceiverHelper {
    public static void onOutcomeErrorCompat(
            final OutcomeReceiverCompat callback,
            final Throwable error
    ) {
    }
}
