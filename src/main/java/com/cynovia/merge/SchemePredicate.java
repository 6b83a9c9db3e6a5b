/*
 * Tests a Uri against a stored scheme by passing both to IntentSanitizer.Builder.g and returning
 * its answer, while and, or and negate hand off to PredicateOps. test casts its argument to Uri,
 * so any other object type throws ClassCastException.
 */
package com.cynovia.merge;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SchemePredicate implements Predicate {

    public final String scheme;

    public SchemePredicate(String scheme) {
        this.scheme = scheme;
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

    @Override
    public final boolean test(Object object) {
        return IntentSanitizer.Builder.g(this.scheme, (Uri) object);
    }
}
