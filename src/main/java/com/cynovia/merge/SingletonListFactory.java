/*
 * Wraps one element in a one-slot Object array and returns ImmutableLists.listOf on it.
 */
package com.cynovia.merge;

import java.util.List;

/**
 * @explain: 单元素list工具
 */
public abstract class SingletonListFactory {

    public static List toList(Object element) {
        return ImmutableLists.listOf(new Object[]{element});
    }

}
