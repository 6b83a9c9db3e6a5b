/*
 * Builds a one-element read-only list; a null value throws NullPointerException.
 */
package com.cynovia.merge;

import java.util.List;

public abstract class ListUtils {
    public static List singletonList(Object value) {
        return ImmutableLists.listOf(new Object[]{value});
    }
}
