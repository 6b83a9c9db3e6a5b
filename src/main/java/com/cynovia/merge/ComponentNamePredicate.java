/*
 * Matches a tested object against one fixed ComponentName by equality, letting it join predicate
 * chains built through PredicateOps.
 */
package com.cynovia.merge;

import android.content.ComponentName;

import androidx.core.util.Predicate;

public final class ComponentNamePredicate implements Predicate {
    public final ComponentName componentName;

    public ComponentNamePredicate(ComponentName componentName) {
        this.componentName = componentName;
    }

    /**
     * The argument is cast to ComponentName first, so any other non-null type throws
     * ClassCastException before equals runs, and equality is that of ComponentName.equals.
     */
    @Override
    public final boolean test(Object obj) {
        return this.componentName.equals((ComponentName) obj);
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
