package com.cynovia.merge;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over Uri values; the combinators delegate to PredicateOps so this class only
 * supplies test.
 */
public final class PrimaryUriSanitizerCheck implements Predicate {
    @Override
    public Predicate and(Predicate predicate) {
        return PredicateOps.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateOps.or(this, predicate);
    }

    @Override
    public final boolean test(Object uri) {
        return IntentSanitizer.Builder.l((Uri) uri);
    }
}
