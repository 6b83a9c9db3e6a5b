/*
 * Returns a new, not yet completed CompletableFuture on every call.
 */
package com.cynovia.merge;

import java.util.concurrent.CompletableFuture;

public abstract class CompletableFutureFactory {
    public static CompletableFuture createFuture() {
        return new CompletableFuture();
    }
}
