/*
 * Tests String values by returning IntentSanitizer.Builder.p's result; composition is delegated to
 * PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringPredicate implements Predicate {
    @Override
    public final boolean test(Object value) {
        // Non-String values throw ClassCastException; null passes the cast and reaches the check.
        return IntentSanitizer.Builder.p((String) value);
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
