package com.zennerel.sdk.interfaces

/**
 * Custom event result of the deprecated API; see
 * [com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener].
 */
interface ISubmitCustomEventListener {
    fun onSuccess()

    /**
     * msg is non-null by its Kotlin type.
     */
    fun onFailed(msg: String)
}
