/*
 * Passes first then second, in that order, to ImmutableLists.listOf as a two-element array.
 */
package com.cynovia.merge;

import java.util.List;

public abstract class PairListFactory {
    public static List pairAsList(Object first, Object second) {
        return ImmutableLists.listOf(new Object[]{first, second});
    }
}
