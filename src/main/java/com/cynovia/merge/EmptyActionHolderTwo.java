/*
 * Holds one static no-argument method that returns immediately without effect.
 */
package com.cynovia.merge;

public abstract class EmptyActionHolderTwo {

    public static void doNothing() {
    }
}
