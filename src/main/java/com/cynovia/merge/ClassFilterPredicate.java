/*
 * Adapts a class-plus-predicate pair to the Predicate interface, so it can be combined with other
 * predicates through PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClassFilterPredicate implements Predicate {
    public final Class type;
    public final Predicate filter;

    public ClassFilterPredicate(Class type, Predicate filter) {
        this.type = type;
        this.filter = filter;
    }

    /**
     * The result comes entirely from IntentSanitizer.Builder.e, given the stored type, the stored
     * filter and the tested object, in that order.
     */
    @Override
    public final boolean test(Object obj) {
        return IntentSanitizer.Builder.e(this.type, this.filter, obj);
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
