/*
 * Declares a success callback and a failure callback carrying code and message.
 */
package com.plugin.payment.interfaces

interface IPayCallback {
    fun onSuccess()

    fun onFailed(code: Int, message: String)
}
