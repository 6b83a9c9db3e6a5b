/*
 * Provides a static method that takes no arguments and does nothing.
 */
package com.cynovia.merge;

public abstract class NoOpHelper {
    public static void noOp() {}
}
