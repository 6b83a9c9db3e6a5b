/*
 * Callbacks for a countdown: start, each tick with seconds left, finish.
 */
package com.plugin.base.interfaces

interface ICountDownTimerListener {
    fun onStart()
    fun onTick(remainingSeconds: Long)
    fun onFinish()

}
