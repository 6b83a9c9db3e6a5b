/*
 * Wraps IntentSanitizer.Builder.o as a Predicate over any object, passing the argument on uncast,
 * while and, or and negate hand this instance to PredicateOps.
 */
package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerObjectPredicate implements Predicate {
    @Override
    public final boolean test(Object object) {
        return IntentSanitizer.Builder.o(object);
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
