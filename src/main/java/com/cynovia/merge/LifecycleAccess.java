/*
 * Static accessor returning whatever Lifecycle the given LifecycleRegistryOwner reports from its
 * getLifecycle call.
 */
package com.cynovia.merge;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public abstract class LifecycleAccess {
    public static Lifecycle lifecycleOf(final LifecycleRegistryOwner owner) {
        return owner.getLifecycle();
    }
}
