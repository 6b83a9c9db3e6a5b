/*
 * Forwards a content description or tooltip text to a SupportMenuItem and returns what its setter
 * returns, so calls can be chained.
 */
package com.cynovia.merge;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public abstract class MenuItemDescriptionSetter {

    public static MenuItem setContentDescription(SupportMenuItem item, CharSequence title) {
        return item.setContentDescription(title);
    }

    public static MenuItem setTooltipText(SupportMenuItem item, CharSequence tooltipTitle) {
        return item.setTooltipText(tooltipTitle);
    }
}
