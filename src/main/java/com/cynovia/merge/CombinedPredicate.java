/*
 * Holds two predicates and tests an object against both through PredicateOps.testOr, while and, or
 * and negate wrap this instance again through PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class CombinedPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public CombinedPredicate(Predicate first, Predicate second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Both stored predicates and the object go to PredicateOps.testOr, with first passed before
     * second, as given to the constructor.
     */
    @Override
    public final boolean test(Object obj) {
        return PredicateOps.testOr(this.first, this.second, obj);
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
