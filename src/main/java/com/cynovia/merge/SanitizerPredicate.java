/*
 * Accepts a value of any type and returns IntentSanitizer.Builder.i's answer for it, with no cast;
 * composition methods delegate to PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate {
    @Override // androidx.core.util.Predicate
    public final boolean test(Object value) {
        // Unlike the other IntentSanitizer-backed predicates here, nothing is cast, so no
        // ClassCastException can arise at this level.
        return IntentSanitizer.Builder.i(value);
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return PredicateOps.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateOps.or(this, predicate);
    }
}
