/*
 * Inverts another predicate's answer; negating again adds another wrapper instead of unwrapping,
 * so two negations give two nested wrappers.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class NegatePredicate implements Predicate {
    public final Predicate predicate;

    public NegatePredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object value) {
        // Returns the opposite of the wrapped test, so a wrapped predicate that returns true makes
        // this return false.
        return PredicateOps.testNot(this.predicate, value);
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
