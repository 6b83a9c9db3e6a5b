/*
 * One call returning the game URL as a String.
 */
package com.zennerel.sdk.interfaces.merge

interface IMergePrivateFunction {
    fun getGameUrl(): String
}
