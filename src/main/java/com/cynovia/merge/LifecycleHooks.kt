/*
 * Offers one entry point per lifecycle event, each taking an observer and its owner. Every body is
 * empty, so calling any of them does nothing and never passes the event on to the observer.
 */
package com.cynovia.merge

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleHooks {
    fun onCreate(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }

    fun onStart(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }

    fun onResume(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }

    fun onPause(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }

    fun onStop(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }

    fun onDestroy(
        observer: DefaultLifecycleObserver,
        owner: LifecycleOwner,
    ) {
    }
}
