package com.cynovia.merge;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over ComponentName values; the combinators delegate to PredicateDefaults so this class
 * only supplies test.
 */
public final class ComponentSanitizerCheck implements Predicate {
    @Override
    public Predicate and(Predicate predicate) {
        return PredicateDefaults.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateDefaults.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateDefaults.or(this, predicate);
    }

    @Override
    public final boolean test(Object componentName) {
        return IntentSanitizer.Builder.a((ComponentName) componentName);
    }
}
