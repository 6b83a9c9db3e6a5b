/*
 * Adapts a java.util.function predicate over ClipData items to the androidx Predicate interface,
 * and hands composition to PredicateOps.
 */
package com.cynovia.merge;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class ClipItemPredicate implements Predicate {
    public final java.util.function.Predicate predicate;

    public ClipItemPredicate(java.util.function.Predicate predicate) {
        this.predicate = predicate;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object value) {
        // A value that is not a ClipData.Item throws ClassCastException before the wrapped
        // predicate runs; otherwise its result is returned unchanged.
        return this.predicate.test((ClipData.Item) value);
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
