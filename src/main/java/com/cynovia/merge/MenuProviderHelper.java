/*
 * Two static hooks each take a MenuProvider and a Menu, but both bodies are empty, so neither
 * argument is touched.
 */
package com.cynovia.merge;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public abstract class MenuProviderHelper {
    public static void onCreateMenuItems(
            final MenuProvider provider,
            final Menu menu
    ) {
    }

    public static void onPrepareMenuItems(
            final MenuProvider provider,
            final Menu menu
    ) {
    }
}
