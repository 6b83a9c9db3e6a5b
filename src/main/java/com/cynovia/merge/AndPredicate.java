/*
 * Combines two predicates so a value passes only when both accept it, and chains further and, or
 * and negate calls through PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public AndPredicate(Predicate first, Predicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object value) {
        // Short-circuits: if first rejects the value, second is never tested.
        return PredicateOps.testAnd(this.first, this.second, value);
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
