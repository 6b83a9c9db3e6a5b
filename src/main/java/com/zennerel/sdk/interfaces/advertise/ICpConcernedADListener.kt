package com.zennerel.sdk.interfaces.advertise

/**
 * Reward video listener of the deprecated showRewardVideo; see
 * [com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener].
 */
interface ICpConcernedADListener {
    fun onClose()

    fun onRewarded(requestId: String, extension: String)

    /**
     * msg is nullable here, unlike the other listeners' messages.
     */
    fun onError(code: Int, msg: String?)
}
