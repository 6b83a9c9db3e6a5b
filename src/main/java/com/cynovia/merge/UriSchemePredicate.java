/*
 * Tests Uri values against a fixed scheme string by delegating to IntentSanitizer.Builder.d, and
 * composes through PredicateOps.
 */
package com.cynovia.merge;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriSchemePredicate implements Predicate {
    /**
     * Fixed at construction and passed as the first argument to the check.
     */
    public final String scheme;

    public UriSchemePredicate(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public final boolean test(Object value) {
        // A value that is not a Uri throws ClassCastException before the check runs.
        return IntentSanitizer.Builder.d(this.scheme, (Uri) value);
    }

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
}
