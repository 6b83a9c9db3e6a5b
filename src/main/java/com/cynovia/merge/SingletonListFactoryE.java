/*
 * Puts obj into a one-element array and returns whatever ImmutableLists.listOf makes of it.
 */
package com.cynovia.merge;

import java.util.List;

public abstract class SingletonListFactoryE {
    public static List singletonList(Object obj) {
        return ImmutableLists.listOf(new Object[]{obj});
    }
}
