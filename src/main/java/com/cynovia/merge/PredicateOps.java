/*
 * Static helpers that back every predicate class here: the composition methods build wrapper
 * objects, and the test helpers evaluate them.
 */
package com.cynovia.merge;

import androidx.core.util.Predicate;

import java.util.Objects;

public abstract class PredicateOps {
    public static Predicate and(Predicate first, Predicate second) {
        // Fails at composition time on a null second predicate rather than later during testing;
        // first is always the calling predicate itself.
        Objects.requireNonNull(second);
        return new AndPredicate(first, second);
    }

    public static Predicate negate(Predicate predicate) {
        return new NegatePredicate(predicate);
    }

    public static Predicate or(Predicate first, Predicate second) {
        Objects.requireNonNull(second);
        return new CombinedPredicate(first, second);
    }

    public static boolean isNull(Object obj) {
        return Objects.isNull(obj);
    }

    public static boolean valuesEqual(Object value, Object other) {
        return value.equals(other);
    }

    public static boolean testNot(Predicate predicate, Object value) {
        return !predicate.test(value);
    }

    public static boolean testAnd(Predicate first, Predicate second, Object value) {
        return first.test(value) && second.test(value);
    }

    public static boolean testOr(Predicate first, Predicate second, Object value) {
        // Short-circuits: when first accepts the value, second is not evaluated.
        return first.test(value) || second.test(value);
    }

    public static Predicate isEqualToOrNull(Object obj) {
        // Routes null to NullPredicate because calling equals on null would throw; any other value
        // is matched with equals.
        return obj == null ? new NullPredicate() : new EqualsPredicate(obj);
    }

    public static Predicate negateChecked(Predicate predicate) {
        // Rejects null before dispatching to the predicate's own negate.
        Objects.requireNonNull(predicate);
        return predicate.negate();
    }
}
