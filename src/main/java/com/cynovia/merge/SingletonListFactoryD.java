/*
 * Wraps obj in a one-element array and returns the list ImmutableLists.listOf builds from it.
 */
package com.cynovia.merge;

import java.util.List;

public abstract class SingletonListFactoryD {
    public static List singletonList(Object obj) {
        return ImmutableLists.listOf(new Object[]{obj});
    }
}
