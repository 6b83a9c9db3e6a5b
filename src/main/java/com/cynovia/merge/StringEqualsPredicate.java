/*
 * Matches a value equal to the stored string, while and, or and negate hand off to PredicateOps.
 * test casts its argument to String, so a non-String throws ClassCastException, a null argument
 * gives false, and a null stored value throws NullPointerException.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

public final class StringEqualsPredicate implements Predicate {

    public final String expectedValue;

    public StringEqualsPredicate(String expectedValue) {
        this.expectedValue = expectedValue;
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

    @Override
    public final boolean test(Object textToTest) {
        return this.expectedValue.equals((String) textToTest);
    }
}
