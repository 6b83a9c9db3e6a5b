/*
 * Reports the outcome of submitCustomEvent: success, or failure with a message.
 */
package com.zennerel.sdk.interfaces.outside

interface IMergeSubmitEventListener {
    /**
     * 提交成功
     */
    fun onSuccess()

    /**
     * 提交失败
     */
    fun onFailed(msg: String)
}
