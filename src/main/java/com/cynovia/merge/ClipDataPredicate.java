/*
 * Adapts IntentSanitizer.Builder.q to the Predicate interface by casting each tested object to
 * ClipData, while and, or and negate hand this instance to PredicateOps.
 */
package com.cynovia.merge;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClipDataPredicate implements Predicate {
    @Override
    public final boolean test(Object rval) {
        // A non-null argument that is not a ClipData throws ClassCastException before q is
        // reached.
        return IntentSanitizer.Builder.q((ClipData) rval);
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
