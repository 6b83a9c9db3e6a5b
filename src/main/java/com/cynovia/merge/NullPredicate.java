/*
 * Accepts only null values; PredicateOps.isEqualToOrNull returns it when asked to match null.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class NullPredicate implements Predicate {
    @Override
    public final boolean test(Object value) {
        // Objects.isNull is true only for a null reference.
        return PredicateOps.isNull(value);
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
