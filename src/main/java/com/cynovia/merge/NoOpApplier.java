/*
 * Holds a static apply() method whose body does nothing at all.
 */
package com.cynovia.merge;

public abstract class NoOpApplier {

    public static void apply() {
    }
}
