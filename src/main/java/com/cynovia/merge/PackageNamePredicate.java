/*
 * Tests a ComponentName against a stored package-name string through IntentSanitizer.Builder.c,
 * and exposes and, or and negate through PredicateOps.
 */
package com.cynovia.merge;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PackageNamePredicate implements Predicate {
    public final String packageName;

    public PackageNamePredicate(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The object is cast to ComponentName, so a different non-null type throws ClassCastException,
     * and the string goes first with the component second.
     */
    @Override
    public final boolean test(Object obj) {
        return IntentSanitizer.Builder.c(this.packageName, (ComponentName) obj);
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return PredicateOps.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        return PredicateOps.negate(this);
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return PredicateOps.or(this, predicate);
    }
}
