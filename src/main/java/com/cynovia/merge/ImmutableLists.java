/*
 * Copies an array into a new read-only list and rejects null elements.
 */
package com.cynovia.merge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {
    public static List listOf(Object[] values) {
        ArrayList list = new ArrayList(values.length);
        for (Object value : values) {
            // A null element throws NullPointerException, so {a, null} fails on the second entry
            // and no list is returned.
            Objects.requireNonNull(value);
            list.add(value);
        }
        return Collections.unmodifiableList(list);
    }
}
