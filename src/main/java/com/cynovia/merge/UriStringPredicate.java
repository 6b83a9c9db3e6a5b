/*
 * Checks a Uri against one stored string through IntentSanitizer.Builder.n, and combines with
 * other predicates through PredicateOps.
 */
package com.cynovia.merge;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriStringPredicate implements Predicate {
    public final String value;

    public UriStringPredicate(String value) {
        this.value = value;
    }

    /**
     * The argument is cast to Uri, so any other non-null type throws ClassCastException, and the
     * string is passed first with the Uri second.
     */
    @Override
    public final boolean test(Object obj) {
        return IntentSanitizer.Builder.n(this.value, (Uri) obj);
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
