package com.cynovia.merge;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over String values; the combinators delegate to PredicateDefaults so this class only
 * supplies test.
 */
public final class TertiaryStringSanitizerCheck implements Predicate {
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
    public final boolean test(Object shortType) {
        return IntentSanitizer.Builder.f((String) shortType);
    }
}
