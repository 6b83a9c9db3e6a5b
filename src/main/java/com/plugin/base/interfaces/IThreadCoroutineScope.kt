/*
 * Contract for choosing where work runs: plain blocks on the UI thread, now or delayed, and
 * suspending CoroutineScope blocks on main, default or IO threads, main optionally delayed.
 */
package com.plugin.base.interfaces

import kotlinx.coroutines.CoroutineScope

interface IThreadCoroutineScope {

    fun runOnUIThread(block: () -> Unit)
    fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long)

    fun runOnMainThread(block: suspend CoroutineScope.() -> Unit)
    fun runOnMainThreadDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long)
    fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit)
    fun runOnIOThread(block: suspend CoroutineScope.() -> Unit)
}
