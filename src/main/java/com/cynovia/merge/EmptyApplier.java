/*
 * Static apply() takes no arguments and has an empty body.
 */
package com.cynovia.merge;

public abstract class EmptyApplier {

    public static void apply() {
    }
}
