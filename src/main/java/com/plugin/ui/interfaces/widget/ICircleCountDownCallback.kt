/*
 * Callback pair for a circular countdown: the remaining milliseconds on each tick, then
 * completion.
 */
package com.plugin.ui.interfaces.widget

interface ICircleCountDownCallback {

    fun onTick(remainingMillis: Long)

    fun onFinish()

}
