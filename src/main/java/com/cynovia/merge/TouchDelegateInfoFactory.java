/*
 * Builds an accessibility TouchDelegateInfo from the given map, passing it straight to the
 * platform constructor with no checks here.
 */
package com.cynovia.merge;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class TouchDelegateInfoFactory {
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
