/*
 * Checks the predicate combinators and list helpers with plain JUnit assertions under Robolectric.
 * and/or must stop at the first operand that settles the result, and negate must invert, then
 * invert back. isEqualToOrNull treats null as equal only to null, and a null operand to and is
 * refused. The pair list must keep its order and refuse additions, and a null singleton must be
 * rejected.
 */
package com.cynovia.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Predicate;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the top-level predicates and list factories rest on (PredicateOps, ImmutableLists). */
@RunWith(RobolectricTestRunner.class)
public class TopLevelPredicatesTest {

    @Test
    public void andOrShortCircuitAndNegateInverts() {
        // Throws if it is ever evaluated, so an assertion that reaches this second operand fails;
        // that is how short-circuiting is proved.
        Predicate neverAsked = value -> {
            throw new AssertionError("second operand tested");
        };
        // "b" fails the equals check, so and returns false without asking neverAsked; below, null
        // passes NullPredicate, so or returns true just as early.
        assertFalse(new EqualsPredicate("a").and(neverAsked).test("b"));
        assertTrue(new NullPredicate().or(neverAsked).test(null));
        assertTrue(new EqualsPredicate("a").and(new StringEqualsPredicate("a")).test("a"));
        assertTrue(new NullPredicate().or(new EqualsPredicate("a")).test("a"));

        Predicate notA = new StringEqualsPredicate("a").negate();
        assertFalse(notA.test("a"));
        assertTrue(notA.negate().test("a"));

        assertTrue(PredicateOps.isEqualToOrNull(null).test(null));
        assertFalse(PredicateOps.isEqualToOrNull(null).test("a"));
        assertFalse(PredicateOps.isEqualToOrNull("a").test(null));
        // The null operand is refused when the combination is built, before anything is tested.
        assertThrows(NullPointerException.class, () -> PredicateOps.and(notA, null));
    }

    @Test
    public void listFactoriesKeepOrderAreReadOnlyAndRefuseNull() {
        List pair = PairListFactory.pairAsList("first", "second");
        assertEquals(Arrays.asList("first", "second"), pair);
        // The list has the two elements in order but rejects any addition.
        assertThrows(UnsupportedOperationException.class, () -> pair.add("third"));
        assertThrows(NullPointerException.class, () -> ListUtils.singletonList(null));
    }
}
