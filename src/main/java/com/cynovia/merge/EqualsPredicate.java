/*
 * Accepts values equal to a stored value, using that value's equals method;
 * PredicateOps.isEqualToOrNull creates it only for non-null values.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class EqualsPredicate implements Predicate {
    public final Object value;

    public EqualsPredicate(Object value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        // Argument order matters because the stored value's equals decides; for example, a stored
        // "a" tested against null gives false.
        return PredicateOps.valuesEqual(this.value, obj);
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
