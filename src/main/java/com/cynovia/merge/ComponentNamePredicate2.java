/*
 * Tests ComponentName values by passing them to IntentSanitizer.Builder.j and returning its
 * result; composition goes through PredicateOps.
 */
package com.cynovia.merge;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNamePredicate2 implements Predicate {
    @Override
    public final boolean test(Object value) {
        // A value of any other type throws ClassCastException at this cast.
        return IntentSanitizer.Builder.j((ComponentName) value);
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
