package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over String values; the combinators delegate to PredicateOps so this class only
 * supplies test.
 */
public final class SecondaryStringSanitizerCheck implements Predicate {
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

    @Override
    public final boolean test(Object shortType) {
        return IntentSanitizer.Builder.k((String) shortType);
    }
}
