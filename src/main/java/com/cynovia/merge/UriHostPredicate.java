/*
 * Tests Uri values against a fixed host string by delegating to IntentSanitizer.Builder.h; its
 * composition methods return PredicateOps wrappers.
 */
package com.cynovia.merge;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriHostPredicate implements Predicate {
    /**
     * Set once in the constructor and passed as the first argument on every test.
     */
    public final String host;

    @Override
    public Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateOps.or(this, predicate);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateOps.and(this, predicate);
    }

    public UriHostPredicate(String host) {
        this.host = host;
    }

    @Override
    public final boolean test(Object value) {
        // A value that is not a Uri throws ClassCastException before the check runs.
        return IntentSanitizer.Builder.h(this.host, (Uri) value);
    }
}
