package com.cynovia.merge;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Supplies the empty default {@link CreationExtras} for an owner.
 */
public abstract class ViewModelHelper {
    /**
     * The owner is ignored, so every owner, null included, gets the same shared empty instance.
     */
    public static CreationExtras defaultCreationExtras(HasDefaultViewModelProviderFactory
            owner) {
        return CreationExtras.Empty.INSTANCE;
    }
}
