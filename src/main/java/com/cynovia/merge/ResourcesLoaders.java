/*
 * Creates a fresh ResourcesLoader on each call, passing no arguments.
 */
package com.cynovia.merge;

import android.content.res.loader.ResourcesLoader;

public abstract class ResourcesLoaders {
    public static ResourcesLoader newResourcesLoader() {
        return new ResourcesLoader();
    }
}
