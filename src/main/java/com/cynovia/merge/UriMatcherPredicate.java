/*
 * Turns a UriMatcher into a Predicate over Uri values so that it can be chained with and, or and
 * negate, which build new predicates through PredicateOps.
 */
package com.cynovia.merge;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherPredicate implements Predicate {
    public final UriMatcher uriMatcher;

    public UriMatcherPredicate(UriMatcher uriMatcher) {
        this.uriMatcher = uriMatcher;
    }

    /**
     * A new compat predicate is built from the same matcher on every call, and a non-Uri argument
     * fails the cast.
     */
    @Override
    public final boolean test(Object obj) {
        // Match logic is delegated to UriMatcherCompat's predicate.
        return UriMatcherCompat.asPredicate(this.uriMatcher).test((Uri) obj);
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return PredicateOps.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return PredicateOps.or(this, predicate);
    }
}
