/*
 * Single-callback listener contract, onShakeDetected, for reacting to a detected shake.
 */
package com.plugin.ui.interfaces

interface ISensorListener {

    fun onShakeDetected()

}
