/*
 * Creates and returns, without throwing it, a new platform
 * InspectionCompanion.UninitializedPropertyMapException carrying no message.
 */
package com.cynovia.merge;

import android.view.inspector.InspectionCompanion;

public abstract class InspectionExceptionFactory {
    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
